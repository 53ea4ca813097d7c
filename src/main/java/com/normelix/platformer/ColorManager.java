/*
 * Holds the game's shared colour palette as public static fields: plain Slick Color values that
 * exist as soon as the class loads, and Gradient fields that stay null until init() builds them.
 * init() must run before any code reads a Gradient field, while the Color fields can be used at
 * once. Every gradient in init is made the same way: a new Gradient gets colour stops at positions
 * between 0 and 1 through addGradientPoint, buildCache is called with a count, and the object ends
 * up in its field. No field is final, so every reader shares the same mutable instance.
 */
package com.normelix.platformer;

import com.normelix.base.Gradient;

import org.newdawn.slick.Color;

/**
 * Works as a global registry rather than an object: all state and the one method are static, and a
 * second call to init replaces every gradient with a freshly built one.
 */
public class ColorManager {
    /**
     * The float constructor takes red, green, blue and alpha in the range 0 to 1, so alpha 1 means
     * fully opaque. Each caller gets this same instance, so changing its components through any
     * reference changes it for every user.
     */
    public static Color textColourHighlighted = new Color(0.9f,0.8f,0.8f,1);
    public static Color textColourUnHighlighted = new Color(0.5f,0.6f,0.6f,1);
    public static Color textColourGold = new Color(0.9f,0.7f,0.1f,1);

    public static Color colourLifeBarNormal = new Color(0.8f,0.2f,0.2f,1);
    /**
     * Black at alpha 0.3, so whatever is drawn underneath stays mostly visible.
     */
    public static Color colourLifeBarBG = new Color(0,0,0,0.3f);

    /**
     * Near-opaque black at alpha 0.85.
     */
    public static Color colourItemShadow = new Color(0,0,0,0.85f);

    public static Color colourPlayerLight = new Color(0.4f,0.5f,0.5f,1);

    public static Color colMapBg1 = new Color(0.4f,0.33f,0.22f,1);
    public static Color colMapBg2 = new Color(0.361f,0.297f,0.176f,1);
    public static Color colMapEmpty = new Color(0.47f,0.41f,0.29f,1);
    public static Color colMapSolid = new Color(0.13f,0.1f,0.22f,1);
    public static Color colMapChest = new Color(0.6f,0.54f,0.14f,1);
    public static Color colMapDoor = new Color(0.41f,0.78f,0.14f,1);
    public static Color colMapLadder = new Color(.56f,.51f,.26f,1);

    /**
     * Int literals mixed with one float argument select the float constructor, because Java widens
     * the ints to float. Here 1 therefore means full white, not 1/255.
     */
    public static Color colMenuBevelLight = new Color(1,1,1,0.2f);
    public static Color colMenuBevelDark = new Color(0,0,0,0.2f);

    /**
     * All four arrow light colours are partly transparent, with alpha between 0.2 and 0.4.
     */
    public static Color colArrowLight_normal = new Color(0.1f,0.1f,0.1f,0.2f);
    public static Color colArrowLight_fire = new Color(0.5f,0.2f,0.0f,0.4f);
    public static Color colArrowLight_magic = new Color(0.3f,0.0f,0.5f,0.3f);
    public static Color colArrowLight_poison = new Color(0.2f,0.8f,0.0f,0.3f);

    /**
     * Because all four arguments are int literals, these use Slick's int constructor, where each
     * channel runs 0 to 255 instead of 0 to 1. For example (50,225,70,255) is about (0.196, 0.882,
     * 0.275, 1.0). The same digits written without an f, as in Color(1,1,1,1), would give almost
     * transparent black.
     */
    public static Color colStatBarColourHealth = new Color(50,225,70,255);
    public static Color colStatBarColourStamina = new Color(200,180,100,255);
    public static Color colStatBarColourMagic = new Color(50,120,170,255);
    public static Color colStatBarRed = new Color(255,0,0,255);
    /**
     * Alpha 170 of 255 is about 0.67.
     */
    public static Color colStatBarBG = new Color(20,20,20,170);


    /**
     * Both summary background colours use alpha 0.9.
     */
    public static Color colSummaryBGDeath = new Color(0.2f,0.1f,0.1f,0.9f);
    public static Color colSummaryBGLevelComplete = new Color(0f,0.1f,0.2f,0.9f);

    /**
     * Every Gradient field, these and the ones below, stays null until init() assigns it, so
     * reading one earlier yields null.
     */
    public static Gradient gradSummaryBGDeath = null;
    public static Gradient gradSummaryBGLevelComplete = null;
    public static Gradient gradSummaryBGGameComplete = null;
    public static Gradient gradDemoText = null;

    public static Gradient gradFlashColour = null;
    public static Gradient gradFlashColourTabs = null;

    public static Gradient gradHelpBorder = null;
    public static Gradient gradDyingBorder = null;

    public static Gradient gradTinyTextDamage = null;
    public static Gradient gradTinyTextXP = null;
    public static Gradient gradTinyTextHealth = null;
    public static Gradient gradTinyTextInfo = null;

    public static Gradient gradTextFadeOut = null;

    public static Gradient gradWeaponHit = null;

    public static Gradient gradIntroSmoke = null;

    public static Gradient gradHudWeaponName = null;

    public static Gradient gradRainbow = null;

    public static Gradient gradScoreFlash = null;
    public static Gradient gradGoldFlash = null;
    public static Gradient gradNewHighScore = null;

    // particle gradients

    public static Gradient gradParPoison;
    public static Gradient gradParDarkMagic;
    public static Gradient gradParYellowMagic;
    public static Gradient gradParSpark;
    public static Gradient gradParTorchSmoke;
    public static Gradient gradParBlueMagic;
    public static Gradient gradParGreenLine;
    public static Gradient gradWhiteFading;
    public static Gradient gradParFire;
    public static Gradient gradParBigFire;
    public static Gradient gradGlitterWhite;
    public static Gradient gradGlitterYellow;
    public static Gradient gradGlitterRed;
    public static Gradient gradGlitterGreen;
    public static Gradient gradGlitterBlue;
    public static Gradient gradGlitterRainbow;
    
    public static Gradient gradStatHealth;
    public static Gradient gradStatStamina;
    public static Gradient gradStatMagic;

    /**
     * Builds and assigns every Gradient field declared above. Calling it again swaps in new
     * objects, while references taken earlier keep pointing at the old gradients.
     */
    public static void init(){

        // Only a handle: each block below sets it to a new Gradient before adding stops, so no two
        // fields share one object.
        Gradient tempGrad = null;

        // Red and yellow alternate at positions 0, 0.25, 0.5 and 0.75, and no stop is placed at 1.
        gradFlashColour = new Gradient();
        gradFlashColour.addGradientPoint(new Color(1,0,0,1f),0f);
        gradFlashColour.addGradientPoint(new Color(1,1,0,1f),0.25f);
        gradFlashColour.addGradientPoint(new Color(1,0,0,1f),0.5f);
        gradFlashColour.addGradientPoint(new Color(1,1,0,1f),0.75f);
        // buildCache comes after all stops are added. This gradient uses 40, while most others use
        // 20 or 30.
        gradFlashColour.buildCache(40);


        // Has the same four-stop pattern as gradHelpBorder below, except that every stop has alpha
        // 0.6 instead of 1.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0,0.5f,0.6f),0f);
        tempGrad.addGradientPoint(new Color(1,1,0,0.6f),0.25f);
        tempGrad.addGradientPoint(new Color(1,0.5f,0,0.6f),0.5f);
        tempGrad.addGradientPoint(new Color(1,0,0.5f,0.6f),0.75f);
        tempGrad.buildCache(20);
        // The field is assigned only after its stops and buildCache are done, unlike the blocks
        // that fill the field directly.
        gradFlashColourTabs = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0,0.5f,1),0f);
        tempGrad.addGradientPoint(new Color(1,1,0,1f),0.25f);
        tempGrad.addGradientPoint(new Color(1,0.5f,0,1),0.5f);
        tempGrad.addGradientPoint(new Color(1,0,0.5f,1),0.75f);
        tempGrad.buildCache(20);
        gradHelpBorder = tempGrad;

        // Black at both ends and dark red at 0.75, all at alpha 0.5, so the colours at 0 and 1 are
        // equal.
        gradDyingBorder = new Gradient();
        gradDyingBorder.addGradientPoint(new Color(0,0,0,0.5f),0f);
        gradDyingBorder.addGradientPoint(new Color(0.5f,0,0,0.5f),0.75f);
        gradDyingBorder.addGradientPoint(new Color(0,0,0,0.5f),1f);
        gradDyingBorder.buildCache(50);


        // The tiny-text gradients share one outline: alpha 0 at position 0, opaque white at 0.15,
        // their own colour from 0.2, and alpha 0 at 1. Damage keeps opaque red at 0.2 and only
        // halves to alpha 0.5 by 0.6.
        gradTinyTextDamage = new Gradient();
        gradTinyTextDamage.addGradientPoint(new Color(0,0,0,0f),0f);
        gradTinyTextDamage.addGradientPoint(new Color(1,1,1,1f),0.15f);
        gradTinyTextDamage.addGradientPoint(new Color(1,0,0,1f),0.20f);
        gradTinyTextDamage.addGradientPoint(new Color(1,0,0,0.5f),0.6f);
        gradTinyTextDamage.addGradientPoint(new Color(1,0,0,0f),1f);
        gradTinyTextDamage.buildCache(20);

        // XP, like health and info below, is already down to alpha 0.5 at 0.2 and holds it to 0.6,
        // so it fades sooner than damage.
        gradTinyTextXP = new Gradient();
        gradTinyTextXP.addGradientPoint(new Color(0,0,0,0f),0f);
        gradTinyTextXP.addGradientPoint(new Color(1,1,1,1f),0.15f);
        gradTinyTextXP.addGradientPoint(new Color(0.2f,0.5f,1.0f,0.5f),0.20f);
        gradTinyTextXP.addGradientPoint(new Color(0.0f,0.5f,1.0f,0.5f),0.6f);
        gradTinyTextXP.addGradientPoint(new Color(0,0,1,0f),1f);
        gradTinyTextXP.buildCache(20);

        gradTinyTextHealth = new Gradient();
        gradTinyTextHealth.addGradientPoint(new Color(0,0,0,0f),0f);
        gradTinyTextHealth.addGradientPoint(new Color(1,1,1,1f),0.15f);
        gradTinyTextHealth.addGradientPoint(new Color(0.2f,1.0f,0.5f,0.5f),0.20f);
        gradTinyTextHealth.addGradientPoint(new Color(0.0f,1.0f,0.5f,0.5f),0.6f);
        gradTinyTextHealth.addGradientPoint(new Color(0.0f,1.0f,0.5f,0.0f),1f);
        gradTinyTextHealth.buildCache(20);

        // Info follows the same positions but uses greys, ending on a dark blue at alpha 0.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0,0,0,0f),0f);
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0.15f);
        tempGrad.addGradientPoint(new Color(0.8f,0.8f,0.9f,0.5f),0.20f);
        tempGrad.addGradientPoint(new Color(0.6f,0.6f,0.7f,0.5f),0.6f);
        tempGrad.addGradientPoint(new Color(0,0,0.2f,0),1f);
        tempGrad.buildCache(20);
        gradTinyTextInfo = tempGrad;

        // Has only two stops: a warm light colour at alpha 0.8 at 0, and a blue at alpha 0 at 1.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0.8f,0.7f,0.6f,0.8f),0.0f);
        tempGrad.addGradientPoint(new Color(0.5f,0.5f,1.0f,0f),1f);
        tempGrad.buildCache(20);
        gradTextFadeOut = tempGrad;

        // Starts as opaque white but is already down to alpha 0.2 by 0.35, then reaches 0 at 1.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(1,0.2f,0.2f,0.2f),0.35f);
        tempGrad.addGradientPoint(new Color(0.5f,0.1f,0.1f,0f),1f);
        tempGrad.buildCache(20);
        gradWeaponHit = tempGrad;

        // Alpha goes 0.2, 0.5, 0.5, 0 across stops at 0, 0.2, 0.85 and 1, so it stays mostly
        // steady until the last stretch.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0     ,0.8f,0.5f ,0.2f ),0f);
        tempGrad.addGradientPoint(new Color(0.5f,0,0.5f   ,0.5f ),0.2f);
        tempGrad.addGradientPoint(new Color(0     ,0.5f,0.2f ,0.5f ),0.85f);
        tempGrad.addGradientPoint(new Color(0.5f,0.1f,0.1f ,0f ),1f);
        tempGrad.buildCache(20);
        gradParPoison = tempGrad;

        // red-orange fading into blue
        tempGrad = new Gradient();
        // Alpha jumps from 0 to 0.9 within the first tenth, then drops to 0.6 at 0.7 and to 0 at
        // 1.
        tempGrad.addGradientPoint(new Color(1     ,0    ,0    ,0f  ),0f);
        tempGrad.addGradientPoint(new Color(1     ,0.5f ,0    ,0.9f),0.1f);
        tempGrad.addGradientPoint(new Color(0     ,0.5f ,1  , 0.6f),0.7f);
        tempGrad.addGradientPoint(new Color(0     ,0.4f ,1    ,0   ),1f);
        tempGrad.buildCache(20);
        gradParDarkMagic = tempGrad;

        tempGrad = new Gradient();
        // Starts as opaque yellow, darkens to red at alpha 0.5 by 0.7, and ends transparent.
        tempGrad.addGradientPoint(new Color(1    ,1  ,0,  1f),0.0f);
        tempGrad.addGradientPoint(new Color(0.5f , 0, 0      ,  0.5f),0.7f);
        tempGrad.addGradientPoint(new Color(0.5f , 0.5f, 0      ,  0f),1f);
        tempGrad.buildCache(20);
        gradParYellowMagic = tempGrad;

        // A white-yellow spark
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(1,1,0,1f),0.6f);
        tempGrad.addGradientPoint(new Color(1,1,0,0f),1f);
        tempGrad.buildCache(20);
        gradParSpark = tempGrad;

        // Alpha never goes above 0.3, starting at 0.2, peaking at 0.4 and reaching 0 at 1.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0.3f,0.4f,0.2f),0.0f);
        tempGrad.addGradientPoint(new Color(.4f,0.2f,0.2f,0.3f),0.4f);
        tempGrad.addGradientPoint(new Color(0,0,.1f,0f),1f);
        tempGrad.buildCache(20);
        gradParTorchSmoke = tempGrad;

        // Starts transparent, becomes most opaque (0.8) at 0.3, shifts toward cyan at 0.6, and
        // ends as transparent blue.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0,0.3f,1,0),0.0f);
        tempGrad.addGradientPoint(new Color(0,0.3f,1,0.8f),0.3f);
        tempGrad.addGradientPoint(new Color(0,0.7f,0.7f,0.6f),0.6f);
        tempGrad.addGradientPoint(new Color(0,0,1,0f),1f);
        tempGrad.buildCache(20);
        gradParBlueMagic = tempGrad;

        tempGrad = new Gradient();
        // Follows the same shape as gradParSpark, with white at 0, full colour at 0.6 and alpha 0
        // at 1, but in green.
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(0,1,0,1f),0.6f);
        tempGrad.addGradientPoint(new Color(0,1,0,0f),1f);
        tempGrad.buildCache(20);
        gradParGreenLine = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,0f),0f);
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0.2f);
        tempGrad.addGradientPoint(new Color(1,1,1,5f),0.4f);
        tempGrad.addGradientPoint(new Color(1,1,1,0f),1f);
        tempGrad.buildCache(20);
        gradWhiteFading = tempGrad;


        // Fire and big fire share their stops from 0.5 onward. Big fire places its second stop
        // earlier (0.1 instead of 0.3) and tints it pink (1.0, 0.6, 1.0) rather than pale blue.
        // Alpha in both runs 0.3, 0.1, 0.8, 0.8, 0.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0,0,1,0.3f),0f);
        tempGrad.addGradientPoint(new Color(0.6f,0.6f,1.0f,0.1f),0.3f);
        tempGrad.addGradientPoint(new Color(1,1,1,0.8f),0.5f);
        tempGrad.addGradientPoint(new Color(1.0f,1.0f,0.5f,0.8f),0.75f);
        tempGrad.addGradientPoint(new Color(0.7f,0.1f,0.0f,0f),1f);
        tempGrad.buildCache(20);
        gradParFire = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0,0,1,0.3f),0f);
        tempGrad.addGradientPoint(new Color(1.0f,0.6f,1.0f,0.1f),0.1f);
        tempGrad.addGradientPoint(new Color(1,1,1,0.8f),0.5f);
        tempGrad.addGradientPoint(new Color(1.0f,1.0f,0.5f,0.8f),0.75f);
        tempGrad.addGradientPoint(new Color(0.7f,0.1f,0.0f,0f),1f);
        tempGrad.buildCache(20);
        gradParBigFire = tempGrad;

        // The three stat gradients each have two fully opaque stops at 0 and 1, with a cache count
        // of 30.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0.32f,1f,0.275f, 1),0f);
        tempGrad.addGradientPoint(new Color(0.192f,1f,0.969f, 1),1f);
        tempGrad.buildCache(30);
        gradStatHealth = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0.545f,0.275f, 1),0f);
        tempGrad.addGradientPoint(new Color(0.663f,1f,0.192f, 1),1f);
        tempGrad.buildCache(30);
        gradStatStamina = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0.192f,0.847f, 1),0f);
        tempGrad.addGradientPoint(new Color(0.38f,0.275f,1f, 1),1f);
        tempGrad.buildCache(30);
        gradStatMagic = tempGrad;


        // Transparent at 0, opaque between 0.2 and 0.6, and transparent again by 0.9. The stop at
        // 1 keeps it transparent through the end. Its cache count of 50 is the largest here, tied
        // with gradDyingBorder.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0.f,0.0f,0.f,0),0f);

        tempGrad.addGradientPoint(new Color(0.7f,0.3f,0.1f,1),0.2f);
        tempGrad.addGradientPoint(new Color(0.5f,0.5f,0.7f,1),0.6f);
        tempGrad.addGradientPoint(new Color(0.f,0.0f,.5f,0f),0.9f);
        tempGrad.addGradientPoint(new Color(0,0,.0f,0),1f);
        tempGrad.buildCache(50);
        gradIntroSmoke = tempGrad;

        // Fades in to opaque grey by 0.1, then spends the rest of the range fading out to a
        // reddish grey at alpha 0.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0.8f,0.8f,0.8f,0),0f);

        tempGrad.addGradientPoint(new Color(0.7f,0.7f,0.7f,1),0.1f);
        tempGrad.addGradientPoint(new Color(0.8f,0.6f,0.6f,0),1f);
        tempGrad.buildCache(30);
        gradHudWeaponName = tempGrad;

        // Has five fully opaque hues spaced 0.25 apart, going from red through yellow, green and
        // cyan to blue. gradGlitterRainbow below has the same stops and count but is a separate
        // object.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0,0,1f),0f);
        tempGrad.addGradientPoint(new Color(1,1,0,1f),0.25f);
        tempGrad.addGradientPoint(new Color(0,1,0,1f),0.5f);
        tempGrad.addGradientPoint(new Color(0,1,1,1f),0.75f);
        tempGrad.addGradientPoint(new Color(0,0,1,1f),1f);
        tempGrad.buildCache(30);
        gradRainbow = tempGrad;

        // Has two stops with a small cache count of 10, which it shares with the next two
        // gradients.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0.8f,0.8f,0.7f,0.5f),0f);
        tempGrad.addGradientPoint(new Color(1,1,0.7f,0.9f),1f);

        tempGrad.buildCache(10);
        gradScoreFlash = tempGrad;

        // Stays transparent at 0 and rises to alpha 0.9 pale yellow by 0.8. The white peak at 0.9
        // sits between two equal pale-yellow stops.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0,0,0,0f),0f);
        tempGrad.addGradientPoint(new Color(1,1,.6f,0.9f),0.8f);
        tempGrad.addGradientPoint(new Color(1,1,1,0.9f),0.9f);
        tempGrad.addGradientPoint(new Color(1,1,.6f,0.9f),1f);

        tempGrad.buildCache(10);
        gradGoldFlash = tempGrad;

        // Yellow at both ends with cyan at 0.5, so the colours at 0 and 1 are equal.
        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(0.9f,0.8f,0.0f,0.8f),0f);
        tempGrad.addGradientPoint(new Color(0,0.8f,0.9f,0.8f),0.5f);
        tempGrad.addGradientPoint(new Color(0.9f,0.8f,0.0f,0.8f),1f);

        tempGrad.buildCache(10);
        gradNewHighScore = tempGrad;


        // Glitter gradients
        tempGrad = new Gradient();
        // Every glitter gradient starts at opaque white and ends at alpha 0. The coloured ones
        // reach their full colour at 0.2 and keep that hue while fading out.
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(1,1,1,0f),1f);
        tempGrad.buildCache(30);
        gradGlitterWhite = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(1,1,0,1f),0.2f);
        tempGrad.addGradientPoint(new Color(1,1,0,0f),1f);
        tempGrad.buildCache(30);
        gradGlitterYellow = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(1,0,0,1f),0.2f);
        tempGrad.addGradientPoint(new Color(1,0,0,0f),1f);
        tempGrad.buildCache(30);
        gradGlitterRed = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(0,1,0,1f),0.2f);
        tempGrad.addGradientPoint(new Color(0,1,0,0f),1f);
        tempGrad.buildCache(30);
        gradGlitterGreen = tempGrad;

        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(0,0,1,1f),0.2f);
        tempGrad.addGradientPoint(new Color(0,0,1,0f),1f);
        tempGrad.buildCache(30);
        gradGlitterBlue = tempGrad;


        tempGrad = new Gradient();
        tempGrad.addGradientPoint(new Color(1,0,0,1f),0f);
        tempGrad.addGradientPoint(new Color(1,1,0,1f),0.25f);
        tempGrad.addGradientPoint(new Color(0,1,0,1f),0.5f);
        tempGrad.addGradientPoint(new Color(0,1,1,1f),0.75f);
        tempGrad.addGradientPoint(new Color(0,0,1,1f),1f);
        tempGrad.buildCache(30);
        gradGlitterRainbow = tempGrad;

        // Red death color cycle
        tempGrad = new Gradient();
        // The first and last stops are the same dark red, so positions 0 and 1 give the same
        // colour.
        tempGrad.addGradientPoint(new Color(0.5f,0.0f,0.f,1),0f);
        tempGrad.addGradientPoint(new Color(0.7f,0.2f,0.3f,1),.25f);
        tempGrad.addGradientPoint(new Color(0.9f,0.0f,0.5f,1),.5f);
        tempGrad.addGradientPoint(new Color(0.8f,0.3f,0.3f,1),.75f);
        tempGrad.addGradientPoint(new Color(0.5f,0.0f,0.f,1),1f);
        tempGrad.buildCache(30);
        gradSummaryBGDeath = tempGrad;

        // Level complete color cycle
        tempGrad = new Gradient();
        // Symmetric around 0.5: white at the ends, pale yellow at 0.25 and 0.75, and purple in the
        // middle.
        tempGrad.addGradientPoint(new Color(1,1,1,1f),0f);
        tempGrad.addGradientPoint(new Color(1,1,.5f,1),.25f);
        tempGrad.addGradientPoint(new Color(0.8f,0.f,1,1),.5f);
        tempGrad.addGradientPoint(new Color(1,1,.5f,1),.75f);
        tempGrad.addGradientPoint(new Color(1,1,1,1f),1f);
        tempGrad.buildCache(30);
        gradSummaryBGLevelComplete = tempGrad;

        // Game complete color cycle
        tempGrad = new Gradient();
        // Places red, green and blue about a third apart, then returns to red at 1.
        tempGrad.addGradientPoint(new Color(1,0,0,1f),0f);
        tempGrad.addGradientPoint(new Color(0,1,0,1f),.33f);
        tempGrad.addGradientPoint(new Color(0,0,1,1f),.66f);
        tempGrad.addGradientPoint(new Color(1,0,0,1f),1f);
        tempGrad.buildCache(30);
        gradSummaryBGGameComplete = tempGrad;

        // Demo text gradient
        tempGrad = new Gradient();
        // Uses the same spacing as the game-complete cycle, but every channel stays at or below
        // 0.5, giving muted colours.
        tempGrad.addGradientPoint(new Color(0.5f,0,0.3f,1),0f);
        tempGrad.addGradientPoint(new Color(0.3f,.5f,0.f,1),.33f);
        tempGrad.addGradientPoint(new Color(0f,.3f,0.5f,1),.66f);
        tempGrad.addGradientPoint(new Color(0.5f,0,0.3f,1),1f);
        tempGrad.buildCache(30);
        gradDemoText = tempGrad;
    }
}
