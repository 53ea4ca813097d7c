/*
 * Builds a run's stage layout in one call: createGameLocations returns a Location with
 * GlobalSettings.numStages stages, each linked to its neighbours by two doors. A stage's type,
 * room count and decorator style come from its progress fraction i/numStages, and its seed comes
 * from the location id. The static id counter is shared by all calls, and a nonzero seed override
 * leaves the shared level generator salt unchanged.
 */
package com.normelix.platformer;

import com.normelix.base.BuildModes;
import com.normelix.base.Direction;
import com.normelix.platformer.generation.MapDecoratorStyle;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import java.util.ArrayList;

public class LocationManager {

    public enum DoorType {
        LEVEL_START, // Start of a full level
        LEVEL_END, // End of a full level.
        STAGE_START, // Start of a stage.
        STAGE_END, // End of a stage.
        SUB_ROOM, // Start of a level side room.
    }

    public enum StageShape {
        NORMAL,
        TALL,
        WIDE,
    }

    /**
     * Declaration order matters: stages pick a type by (int)(count × progress), so earlier
     * constants go to earlier stages, and reordering shifts the whole progression.
     */
    public enum StageType {
        JUST_SOME_SLIMES,
        SLIMES_ALL_TYPES,
        BLUE_GHOULS_BATS,
        SKULLS_AND_OGRES,
        RED_GHOULS_AND_RED_SLIMES,
        RED_GHOULS_AND_RED_SLIMES_AND_FLAMING_SKULLS,
        HANGARS_AND_SENTINELS,
        FLYING_CRABS_AND_BATS,
    }

    /**
     * Incremented on every createGameLocations call, even when a seed override replaces the id it
     * handed out.
     */
    public static int locationIdNumberFountain = 0;

    public static class Location {
        public int locationId = 0;
        public ArrayList<Stage> stages = new ArrayList<>();
    }

    public static class Stage {
        public int stageId;
        public int stageSeed;

        public int numRooms;

        public int entranceDoorTargetId;
        public int exitDoorTargetId;

        public StageType stageType;

        /**
         * Set to i/numStages, so it lies in [0, 1) and never reaches 1, which keeps every
         * progress-scaled array index in range.
         */
        public float percentageThroughGame;

        public ArrayList<Door> doors = new ArrayList<>();

        public MapDecoratorStyle decoratorStyle = MapDecoratorStyle.PALACE;
        public StageShape stageShape = StageShape.NORMAL;

        public Direction stageDirection = Direction.RIGHT;

        public boolean laterStage = false;
    }

    public static class Door {
        /**
         * Index of the neighbouring stage in Location.stages; LEVEL_START and LEVEL_END doors
         * carry 0.
         */
        public int targetStageId;
        public DoorType doorType;

        Door(int targetStageId, DoorType doorType) {
            this.targetStageId = targetStageId;
            this.doorType = doorType;
        }
    }

    public static Location createGameLocations(int seedOverride) {
        Location loc = new Location();
        loc.locationId = locationIdNumberFountain++;

        // Let a specified seed override the default fountain id.
        if (seedOverride != 0) {
            loc.locationId = seedOverride;
        }

        if (seedOverride==0){
            GlobalSettings.levelGeneratorSalt = Rand.gameRandomRangedInt(10,10000);
        }

        // Get the number of stage types.
        int numStageTypes = StageType.values().length;

        // Set up variables used in the main loop.
        Stage newStage = null;
        int numStages = GlobalSettings.numStages;

        // Create the required number of Stages.
        for (int i = 0; i < numStages; i++) {
            newStage = new Stage();
            newStage.stageId = i;
            // Deterministic per location and stage: location 0 gives (0+321)*12345 = 3,962,745, so
            // stage 2 gets 3,962,747; large ids wrap around in int arithmetic.
            newStage.stageSeed = (loc.locationId + 321) * 12345 + i;

            newStage.percentageThroughGame = (float) i / (float) numStages;

            newStage.numRooms = (int) Utils.Lerp(10, 25, newStage.percentageThroughGame);

            // With 8 types and 10 stages, stage 7 gives (int)(8*0.7) = 5,
            // RED_GHOULS_AND_RED_SLIMES_AND_FLAMING_SKULLS.
            newStage.stageType = StageType.values()[(int) (numStageTypes * newStage.percentageThroughGame)];

            // Set the decorator style.
            int numDecoratorStyles = MapDecoratorStyle.values().length;
            newStage.decoratorStyle = MapDecoratorStyle.values()[(int) (numDecoratorStyles * newStage.percentageThroughGame)];
            // Marks the upper part of each style group, and numStagesPerStyle must be nonzero;
            // with 4 per style only i%4 = 3 passes, and with 5 both 3 and 4 do.
            if (i % GlobalSettings.numStagesPerStyle > GlobalSettings.numStagesPerStyle / 2) {
                newStage.laterStage = true;
            }

            // Demo builds replace the progress-based style: stages 0 to 3 use PALACE, later ones
            // WORKSHOP.
            if (GlobalSettings.buildMode == BuildModes.DEMO) {
                if (i <= 3) {
                    newStage.decoratorStyle = MapDecoratorStyle.PALACE;
                } else {
                    newStage.decoratorStyle = MapDecoratorStyle.WORKSHOP;
                }
            }

            // Set the stage shape.
            int numStageShapes = StageShape.values().length;
            // TALL stays for any style not tested below; PALACE becomes WIDE and DUNGEON becomes
            // NORMAL.
            newStage.stageShape = StageShape.TALL;


            // Make adjustments based on decorator style.
            if (newStage.decoratorStyle == MapDecoratorStyle.PALACE) {
                newStage.stageShape = StageShape.WIDE;
            }


            if (newStage.decoratorStyle == MapDecoratorStyle.DUNGEON) {
                newStage.stageShape = StageShape.NORMAL;
            }
            if (newStage.decoratorStyle == MapDecoratorStyle.MINES) {
                newStage.stageShape = StageShape.TALL;
            }
            if (newStage.decoratorStyle == MapDecoratorStyle.DUNGEON) {
                newStage.stageShape = StageShape.NORMAL;
            }

            // Doors
            if (i == 0) {
                // Each stage gets exactly two doors, entrance first and exit second; with one
                // stage, stage 0 holds both LEVEL_START and LEVEL_END, and with zero stages
                // loc.stages stays empty.
                newStage.doors.add(new Door(0, DoorType.LEVEL_START));
            } else {
                newStage.doors.add(new Door(i - 1, DoorType.STAGE_START));
            }

            if (i == numStages - 1) {
                newStage.doors.add(new Door(0, DoorType.LEVEL_END));
            } else {
                newStage.doors.add(new Door(i + 1, DoorType.STAGE_END));
            }

            loc.stages.add(newStage);

        }


        return loc;
    }
}
