package com.normelix.base;

import com.normelix.platformer.CollisionManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

// Entity class. Entity is a container for Components and represents and item in the game world.
public class Entity {

    // Entity id
    private int id;

    // Identifier to mark entity as belonging to a particular type.
    String typeId;

    /**
     * Stays NA unless setEnemyType is called.
     */
    EnemyType enemyType = EnemyType.NA;

    // World location.
    Vector2f position;

    // World location of the collision boxes midpoint.
    Vector2f midPoint;

    // Velocity of this entity.
    private Vector2f velocity;

    // Bounding box of this entity.
    Rectangle boundingBox;

    // Scale of this entity.
    float scale;

    // Rotation of this entity.
    float rotation;

    /**
     * Not set by the constructor, so both start at 0 and are independent of boundingBox and
     * collisionBox.
     */
    double width, height;

    // Entity is flagged for removal from the engine.
    boolean requestKill;

    // Time since entity is offscreen.
    public int offscreenTime = 0;

    // Collision box relative to the entity position.
    CollisionBox collisionBox;

    // Hittable by targeting (e.g. air burst)
    boolean targetable;

    // Where this entity should survive screen transitions.
    boolean persistent;

    // Whether this entity can be pushed.
    boolean pushable = true;

    // Component for renderering this entity.
    private RenderComponent renderComponent = null;

    // List of components that this Entity is composed of.
    ArrayList<Component> components = null;

    /**
     * Defaults to 0 for every entity.
     */
    public int team = 0;

    // Set the order of rendering.
    public DrawOrder drawOrder = DrawOrder.MID;

    // Update function to be called by main loop/.
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // The midpoint is computed before components run. A move made by a component shows in
        // midPoint only on the next update or after an explicit recalculation.
        recalculateMidPoint();

        // update all the components in the order they were added.
        for (Component component : components) {
            component.update(gc, sb, delta);
        }
    }

    // Render function to be called by the main loop.
    public void render(GameContainer gc, StateBasedGame sb, Graphics gr) {

        // Only the stored render component draws. An entity without one renders nothing.
        if (this.getRenderComponent() != null) {
            this.getRenderComponent().render(gc, sb, gr);
        }
    }


    /**
     * Runs init in the order components were added. AddComponent does not call init itself.
     */
    public void initComponents() {
        for (Component component : components) {
            component.init();
        }
    }

    public CollisionBox getCollisionBox() {
        return collisionBox;
    }

    public void setCollisionBox(CollisionBox collisionBox) {
        this.collisionBox = collisionBox;
        // Reads position, so the box is measured from wherever the entity currently is.
        recalculateMidPoint();
    }

    // Recalculate midpoint based on position and collision box if present
    public void recalculateMidPoint() {
        if (collisionBox != null) {
            // Box-centre example: position (10,20) with box x=2, y=4, w=8, h=6 gives midpoint
            // (16,27).
            midPoint.x = position.x + collisionBox.x + collisionBox.width / 2;
            midPoint.y = position.y + collisionBox.y + collisionBox.height / 2;
        } else {
            midPoint.x = position.x;
            midPoint.y = position.y;
        }
    }

    public boolean isRequestKill() {
        return requestKill;
    }

    public void setRequestKill(boolean requestKill) {
        this.requestKill = requestKill;
    }

    // Creates a new Entity with specified typeId.
    // Entity is created with default properties including position at 0,0.
    public Entity(String typeId) {

        this.typeId = typeId;
        components = new ArrayList<Component>();
        position = new Vector2f(0, 0);
        midPoint = new Vector2f(0, 0);
        setVelocity(new Vector2f(0, 0));
        scale = 1;
        rotation = 0;
        // A 10x10 default that is unrelated to collisionBox.
        boundingBox = new Rectangle(0, 0, 10, 10);
        this.requestKill = false;
        // With no collision box, midPoint equals position.
        collisionBox = null;
        targetable = false;
        persistent = false;
    }

    // Destroy all the components then the entity.
    public void destroy() {
        // Removal goes through the iterator, since removing from the list inside a for-each would
        // throw ConcurrentModificationException. The list is empty afterwards.
        Iterator<Component> i = components.iterator();
        while (i.hasNext()) {
            Component e = i.next();
            e.destroy();
            i.remove();
        }

        // The collision box is unregistered only after every component has been destroyed.
        CollisionManager.removeCollisionBox(collisionBox);

    }


    // Width/height getter/setter
    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }


    // Adds a component to Entity
    public void AddComponent(Component component) {

        // Store reference to common RenderComponent to avoid overhead of looking up every cycle.
        if (RenderComponent.class.isInstance(component)) {
            // The last RenderComponent added replaces any earlier one. It also stays in
            // components, so it gets updated and initialised too.
            this.setRenderComponent((RenderComponent) component);
        }

        component.setOwnerEntity(this);
        this.components.add(component);
    }

    public Component getComponent(String id) {
        for (Component comp : components) {
            // The first component whose id matches, ignoring case, is returned. Returns null if
            // none match.
            if (comp.getId().equalsIgnoreCase(id)) return comp;
        }

        return null;
    }

    // Getters/Setter

    public Vector2f getPosition() {
        // Returns the live vector, so changing it moves the entity.
        return position;
    }

    public Vector2f getMidPoint() {
        return midPoint;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public int getId() {
        return id;
    }

    public void setPosition(Vector2f position) {
        // Stores the given vector itself. midPoint is not refreshed until the next update or
        // setCollisionBox.
        this.position = position;
    }

    public void setRotation(float rotate) {
        this.rotation = rotate;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTargetable(boolean set) {
        this.targetable = set;
    }

    public boolean isTargetable() {
        return this.targetable;
    }

    public void setPersistent(boolean set) {
        this.persistent = set;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    public void setPushable(boolean set) {
        this.pushable = set;
    }

    public boolean isPushable() {
        return this.pushable;
    }

    public String describe() {
        String text = "";
        text = String.format("[Entity] id:%d \n", getId());

        for (Component comp : components) {
            // Each component's text is appended on a new indented line.
            text += "  " + comp.describe();
        }

        return text;
    }

    // Type identifier (typeId) of this Entity.
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RenderComponent getRenderComponent() {
        return renderComponent;
    }

    public void setRenderComponent(RenderComponent renderComponent) {
        this.renderComponent = renderComponent;
        // Setting a component here without AddComponent leaves it out of components, so it is
        // rendered but never updated or initialised.
        this.renderComponent.owner = this;
    }

    public Vector2f getVelocity() {
        return velocity;
    }

    public Rectangle getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(Rectangle boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setVelocity(Vector2f velocity) {
        this.velocity = velocity;
    }

    public EnemyType getEnemyType() {
        return enemyType;
    }

    public void setEnemyType(EnemyType type) {
        this.enemyType = type;
    }
}
