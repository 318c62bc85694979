/*
 * Runs the in-game store: holds prices, level requirements and per-item ownership tables, and lets
 * the player spend g.coins to buy and equip items. The constructor loads these tables from libGDX
 * Preferences and save() writes them back. Each frame, update() maps a touch into a 480x800
 * virtual screen and passes taps to touchedSlot. That method opens a category or calls buyItem or
 * buyConsumable, and draw() renders the current category as a 3x3 grid per page. Switching
 * category is a two-part slide: loadCategory starts the slide-out, tween() advances it, and
 * setNewCategory swaps the category and slides the new grid in. A purchase sets a pending flag
 * that the next draw turns into a rising, fading Floater.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class Shop {
  /**
   * Each LVL_ table gives, per item index, the g.level an item needs before it can be bought or
   * opened for colors. For example, glasses item 3 stays locked until level 5.
   */
  int[] LVL_EYES = new int[] { 0, 0, 0, 0, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
      8, 8, 9, 9, 10, 10, 10, 10, 12, 12, 12, 12};

  int[] LVL_HAT = new int[] { 0, 2, 3, 4, 5, 6, 7, 15, 16, 18, 19, 20, 21};

  int[] LVL_GLASSES = new int[] { 0, 0, 2, 5, 5, 8, 15, 15, 18, 18, 20, 21};

  int[] LVL_PARTS = new int[] { 0, 5, 6, 7, 8, 15, 16, 17, 18, 19, 22, 24, 26,
      28, 30};

  int[] LVL_BODY = new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
      9, 9, 10, 10, 11, 11, 12, 12, 13};

  int[] LVL_SHIRT = new int[] {5, 6, 7, 8, 9, 10, 11, 12, 13};

  int[] LVL_PRINT = new int[] {5, 6, 7, 8, 9, 10, 11, 12, 13};

  int[] LVL_OBJECT = new int[] {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
      18, 19, 20, 21, 22, 23, 24};

  int[] LVL_COLLAR = new int[] {5, 6, 7, 8, 9, 10, 11, 12};

  int[] LVL_DECORATION =
      new int[] {2, 4, 7, 10, 13, 16, 20};

  // required level per item, indexed by shop category
  int[][] LVL_UNLOCK = new int[][] {null, LVL_EYES, LVL_BODY, LVL_HAT,
      LVL_GLASSES, null, LVL_PARTS, null, null, null, null, null,
      LVL_DECORATION, null, LVL_SHIRT, LVL_PRINT, LVL_OBJECT, LVL_COLLAR};

  /**
   * Category ids are also indexes into costArray, lockArray and LVL_UNLOCK, and main-menu slot i
   * opens category i. SHOP_MAIN and SHOP_COLOR lie outside those 18-entry tables, so code that
   * indexes them tests for these two first.
   */
  protected static final int SHOP_INGREDIENT = 0;
  protected static final int SHOP_EYES = 1;
  protected static final int SHOP_TAILOR_PRINT = 15;
  protected static final int SHOP_TAILOR_OBJECT = 16;
  protected static final int SHOP_TAILOR_COLLAR = 17;
  protected static final int SHOP_BODY = 2;
  protected static final int SHOP_HAT = 3;
  protected static final int SHOP_GLASSES = 4;
  protected static final int SHOP_PARTS = 6;
  protected static final int SHOP_FLOOR = 8;
  protected static final int SHOP_WALL = 7;
  protected static final int SHOP_LAMPS = 9;
  protected static final int SHOP_FURNITURE = 10;
  protected static final int SHOP_CARPETS = 11;
  protected static final int SHOP_DECORATION = 12;
  protected static final int SHOP_SHIRT = 5;
  protected static final int SHOP_MAIN = 99;
  protected static final int SHOP_COLOR = 98;
  /**
   * Seconds for each half of a category change (slide out, then slide in), so a full switch takes
   * 0.8 s.
   */
  protected static final float TWEEN_TIME = .4f;
  protected static final int SHOP_TAILOR = 13;
  protected static final int SHOP_TAILOR_SHIRT = 14;
  protected static final float[] COLOR1 = new float[] {1.0f, 0.49411765f,
      0.16470589f};
  protected static final float[] COLOR2 = new float[] {0.78431374f,
      0.21568628f, 0.21568628f};
  protected static final float[] COLOR3 = new float[] {1.0f, 0.8666667f,
      0.33333334f};
  protected static final float[] COLOR4 = new float[] {0.37254903f,
      0.5529412f, 0.827451f};
  protected static final float[] COLOR5 = new float[] {0.37254903f,
      0.827451f, 0.37254903f};
  protected static final float[] COLOR6 = new float[] {0.2f, 0.2f, 0.2f};
  protected static final float[] COLOR7 = new float[] {0.627451f, 0.3529412f,
      0.17254902f};
  protected static final float[] COLOR8 = new float[] {0.44313726f,
      0.21568628f, 0.78431374f};
  protected static final float[] COLOR9 = new float[] {0.827451f, 0.37254903f,
      0.7372549f};
  /**
   * Nine RGB tints on a 0-1 scale. A color's position here is the color id that color purchases
   * store and that itemEquipped compares with g.hatColor and the other color fields.
   */
  protected static final float[][] ITEM_COLORS = {COLOR1, COLOR2, COLOR3,
      COLOR4, COLOR5, COLOR6, COLOR7, COLOR8, COLOR9};

  /**
   * Price tables are indexed by item id. Their lengths set how many items and pages a category has
   * and, for ingredients, the size of the inventory arrays.
   */
  protected static final int[] INGREDIENT_COST = {30, 30, 20, 30, 25, 30, 35, 30,
      30, 20, 20, 20};

  protected static final int[] EYES_COST = {300, 300, 300, 300, 300, 300, 300,
      400, 400, 400, 400, 400, 500, 500, 500, 600, 600, 600, 600, 800, 800, 1000,
      1000, 1000, 1000, 1000};

  protected static final int[] BODY_COST = {600, 300, 300, 600, 600, 600, 600,
      600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600,
      600, 600, 600};

  protected static final int[] BODYPART_COST = {300, 400, 600, 750, 1000, 1500,
      1750, 2000, 2500, 3000, 3500, 3500, 3500, 3500, 3500};
  protected static final int[] HAT_COST = {750, 500, 750, 1500, 1500, 2000,
      1750, 2000, 2500, 2500, 3000, 2500, 3000};
  protected static final int[] GLASSES_COST = {500, 550, 750, 1000, 1000, 1500,
      1800, 2000, 1500, 1500, 1750, 2500};

  protected static final int[] WALL_COST = {750, 750, 750, 2000, 1500,
      1750, 1500, 2000, 2500};

  protected static final int[] FLOOR_COST = {500, 1000, 750, 1000, 1500, 1000,
      1500, 2000};

  protected static final int[] LAMP_COST =
      {1000, 1250, 1500, 1250, 2500, 3000};

  protected static final int[] FURNITURE_COST = {750, 1200, 2500, 1500,
      3000, 3500};

  protected static final int[] CARPET_COST = {750, 1000, 500, 1250};

  protected static final int[] DECORATION_COST =
      {250, 500, 1500, 2000, 750, 800, 2250};

  protected static final int[] SHIRT_COST =
      {750, 750, 1250, 1500, 2000, 1200, 1500, 3000, 2500};

  protected static final int[] PRINT_COST =
      {100, 500, 750, 1000, 750, 1500, 750, 1500, 1000};

  protected static final int[] SHIRT_OBJECT_COST =
      {500, 500, 750, 1000, 1250, 1000, 1500, 1500, 2750, 2000, 2750, 1500, 1750,
          1800, 750, 1750, 2500, 1500, 1500, 2000};
  protected static final int[] COLLAR_COST =
      {500, 750, 1500, 2000, 750, 500, 750, 1000};

  Preferences prefs;
  SpriteBatch batch;
  RenderGame g;
  AssetLoader a;
  Communicator communicator;
  /**
   * Hit circles in the 480x800 virtual space that update() maps touches into.
   */
  Circle returnShopCirc = new Circle(359, 762, 40);
  Circle closeShopCirc = new Circle(440, 762, 40);
  Circle nextPageCirc = new Circle(338, 40, 40);
  Circle prevPageCirc = new Circle(144, 40, 40);
  /**
   * Touch areas of the 3x3 grid, row-major from the top left. Slot i on page p stands for item
   * (p-1)*9+i.
   */
  Rectangle[] slotRect = new Rectangle[9];
  /**
   * Purchase animations still fading; update() removes each one once its alpha reaches zero.
   */
  Array<Floater> floater = new Array<Floater>();
  /**
   * Ingredient ids in the order they were first bought, with -1 for a free place. Counts live in
   * ingredientQuantity, which is indexed by ingredient id rather than by place.
   */
  public int[] ingredientArray;
  public int[] ingredientQuantity;
  /**
   * Count of each meal, indexed like Cooking.MEALS.
   */
  public int[] foodArray;
  public boolean active;
  int[] shirtArray;
  int[] printArray;
  public int category;
  /**
   * One-based page of the current category; pages holds the page count.
   */
  private int currentPage;
  private int pages;
  private float x;
  private float y;

  private boolean justTouched;
  private float delta;
  /**
   * Seconds elapsed in the running slide, clamped at TWEEN_TIME.
   */
  private float tweenT;
  public boolean tweening;
  /**
   * Horizontal offset added to grid drawing: 0 at rest, up to plus or minus 480 at the edges of a
   * slide.
   */
  private float tweenX;
  private boolean tweenRight;
  private float tweenTarget;
  private float tweenOffset;
  private int futureCategory;
  /**
   * True during the slide-out half. When that half ends, setNewCategory switches to futureCategory
   * and runs the slide-in half.
   */
  private boolean followUpTween;
  /**
   * Set by a purchase and consumed by the next grid draw, which knows the slot's texture and
   * position and creates the Floater there.
   */
  private int purchasedSlot;
  private boolean startFloat;
  /**
   * Frame of the coin animation, cycled through 0-9 by updateCoin.
   */
  private int coinF;
  private float coinT;
  private int[][] costArray;
  /**
   * Next ITEM_COLORS index that setSubMenuColor applies; drawSubMenu and drawShirtMenu reset it to
   * 2.
   */
  private int subMenuColor;
  /**
   * Set when the shop is opened straight into ingredients or the tailor menu, so closeShop returns
   * to that screen. The back button clears these flags.
   */
  private boolean fromCooking;
  private boolean fromTailor;
  /**
   * Category the color grid was opened from, used by the back button and itemEquipped; colorID is
   * that item's index.
   */
  public int prevCat;
  public int colorID;
  /**
   * Floater kinds: a plain texture, a tinted body with eyes, or a tinted texture.
   */
  protected static final int FLOAT_NORMAL = 0;
  protected static final int FLOAT_BODY = 1;
  protected static final int FLOAT_COLOR = 2;
  /**
   * colorPrice, colorScale, colorArray and colorTexture are set together by loadColorCategory and
   * read by the color grid and its purchases.
   */
  private int colorPrice;
  private float colorScale;
  TextureRegion[] colorTexture;
  private int colorArray[];
  int[] shirtObjectArray;
  int[] collarArray;
  int[] eyeArray;
  int[] bodyPartArray;
  int[] hatArray;
  int[] glassesArray;
  private int[] bodyArray;
  private int[] gameWallArray;
  private int[] kitchenWallArray;
  private int[] bedroomWallArray;
  private int[] gameFloorArray;
  private int[] kitchenFloorArray;
  private int[] bedroomFloorArray;
  /**
   * Walls and floors are owned per room: row g.currentFloor holds the lock states for the room
   * being viewed.
   */
  private int[][] wallArray;
  private int[][] floorArray;
  int[] lampArray;
  int[] furnitureArray;
  int[] carpetArray;
  int[] decorationArray;
  /**
   * Lock states per category. Its rows are the same array objects as the fields above, so a
   * purchase written through it is what save() stores. It is null where a category is handled
   * another way.
   */
  private int[][] lockArray;
  public boolean boughtCoins;
  // entries 0-8 hold the purchase state per color, entry 9 the item id
  private int[] HAT1_COLOR;
  private int[] HAT2_COLOR;
  private int[] HAT4_COLOR;
  private int[] HAT6_COLOR;
  private int[] HAT7_COLOR;
  /**
   * Rows exist only for items sold per color; getColorArray finds a row by its last entry.
   */
  private int[][] HAT_COLOR_ARRAY;
  private int[] BODYPART0_COLOR;
  private int[] BODYPART1_COLOR;
  private int[] BODYPART2_COLOR;
  private int[] BODYPART3_COLOR;
  private int[] BODYPART4_COLOR;
  private int[] BODYPART5_COLOR;
  private int[] BODYPART6_COLOR;
  private int[] BODYPART7_COLOR;
  private int[] BODYPART8_COLOR;
  private int[] BODYPART11_COLOR;
  private int[] BODYPART12_COLOR;
  private int[] BODYPART14_COLOR;
  private int[][] BODYPART_COLOR_ARRAY;
  private int[] FURNITURE1_COLOR;
  private int[] FURNITURE3_COLOR;
  private int[][] FURNITURE_COLOR_ARRAY;
  private int[] CARPET2_COLOR;
  private int[] CARPET3_COLOR;
  private int[][] CARPET_COLOR_ARRAY;
  private int[] GLASSES0_COLOR;
  private int[] GLASSES1_COLOR;
  private int[] GLASSES2_COLOR;
  private int[] GLASSES3_COLOR;
  private int[] GLASSES6_COLOR;
  private int[] GLASSES9_COLOR;
  private int[][] GLASSES_COLOR_ARRAY;

  /**
   * Builds the default ownership tables, then overwrites them with saved values. prefs must be
   * assigned before the load calls. The item arrays must exist before lockArray, wallArray and
   * floorArray take references to them.
   */
  Shop(RenderGame game, SpriteBatch batch, AssetLoader a, Preferences prefs) {
    category = SHOP_MAIN;
    currentPage = 1;
    tweenX = 0;
    // null for shirts and the tailor menu, which have no price list of their own.
    costArray = new int[][] { INGREDIENT_COST, EYES_COST, BODY_COST, HAT_COST,
        GLASSES_COST, null, BODYPART_COST, WALL_COST, FLOOR_COST, LAMP_COST,
        FURNITURE_COST, CARPET_COST, DECORATION_COST, null, SHIRT_COST,
        PRINT_COST, SHIRT_OBJECT_COST, COLLAR_COST};
    foodArray = new int[Cooking.MEALS.length];
    ingredientArray = new int[INGREDIENT_COST.length];
    ingredientQuantity = new int[INGREDIENT_COST.length];
    shirtArray = new int[SHIRT_COST.length];
    printArray = new int[PRINT_COST.length];
    shirtObjectArray = new int[SHIRT_OBJECT_COST.length];
    collarArray = new int[COLLAR_COST.length];
    // Defaults for a new game: 1 marks the first eye and the first body as owned.
    eyeArray = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0};
    bodyArray = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0};
    // Each index holding 2 in the hat, glasses, body part, furniture and carpet tables has a color
    // row whose last entry is that index. For hats these are items 1, 2, 4, 6 and 7.
    hatArray = new int[] { 0, 2, 2, 0, 2, 0, 2, 2, 0, 0, 0, 0, 0};
    glassesArray = new int[] { 2, 2, 2, 2, 0, 0, 2, 0, 0, 2, 0, 0};
    bodyPartArray = new int[] {2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 2, 2, 0, 2};
    // Each room starts owning a different floor and wall: floors 0, 2 and 5, and walls 0, 2 and 1.
    gameFloorArray = new int[] { 1, 0, 0, 0, 0, 0, 0, 0};
    kitchenFloorArray = new int[] { 0, 0, 1, 0, 0, 0, 0, 0};
    bedroomFloorArray = new int[] { 0, 0, 0, 0, 0, 1, 0, 0};
    gameWallArray = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0};
    kitchenWallArray = new int[] { 0, 0, 1, 0, 0, 0, 0, 0, 0};
    bedroomWallArray = new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 0};
    wallArray = new int[][] { gameWallArray, kitchenWallArray,
        bedroomWallArray};
    floorArray = new int[][] { gameFloorArray, kitchenFloorArray,
        bedroomFloorArray};
    lampArray = new int[LAMP_COST.length];
    furnitureArray = new int[] {0, 2, 0, 2, 0, 0};
    carpetArray = new int[] { 0, 0, 2, 2};
    decorationArray = new int[DECORATION_COST.length];
    lockArray = new int[][] { ingredientArray, eyeArray, bodyArray, hatArray,
        glassesArray, null, bodyPartArray, null, null, lampArray, furnitureArray,
        carpetArray, decorationArray, null, shirtArray, printArray,
        shirtObjectArray, collarArray};
    HAT1_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    HAT2_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
    HAT4_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 4};
    HAT6_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 6};
    HAT7_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 7};
    HAT_COLOR_ARRAY = new int[][] { HAT1_COLOR, HAT2_COLOR, HAT4_COLOR,
        HAT6_COLOR, HAT7_COLOR};
    BODYPART0_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    BODYPART1_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    BODYPART2_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
    BODYPART3_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    BODYPART4_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 4};
    BODYPART5_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 5};
    BODYPART6_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 6};
    BODYPART7_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 7};
    BODYPART8_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 8};
    BODYPART11_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 11};
    BODYPART12_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 12};
    BODYPART14_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 14};
    BODYPART_COLOR_ARRAY = new int[][] { BODYPART0_COLOR, BODYPART1_COLOR,
        BODYPART2_COLOR, BODYPART3_COLOR, BODYPART4_COLOR, BODYPART5_COLOR,
        BODYPART6_COLOR, BODYPART7_COLOR, BODYPART8_COLOR, BODYPART11_COLOR,
        BODYPART12_COLOR, BODYPART14_COLOR};
    FURNITURE1_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    FURNITURE3_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    FURNITURE_COLOR_ARRAY = new int[][] { FURNITURE1_COLOR, FURNITURE3_COLOR};
    CARPET2_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
    CARPET3_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    CARPET_COLOR_ARRAY = new int[][] { CARPET2_COLOR, CARPET3_COLOR};
    GLASSES0_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    GLASSES1_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    GLASSES2_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
    GLASSES3_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    GLASSES6_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 6};
    GLASSES9_COLOR = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 9};
    GLASSES_COLOR_ARRAY = new int[][] { GLASSES0_COLOR, GLASSES1_COLOR,
        GLASSES2_COLOR, GLASSES3_COLOR, GLASSES6_COLOR, GLASSES9_COLOR};

    this.prefs = prefs;
    this.batch = batch;
    g = game;
    this.a = a;
    communicator = game.communicator;
    // Places are marked -1 before loading because loadArray leaves any entry whose key is missing
    // at its current value.
    for (int i = 0; i < INGREDIENT_COST.length; i++)
      ingredientArray[i] = -1;
    slotRect[0] = new Rectangle(16, 564, 137, 120);
    slotRect[1] = new Rectangle(171, 564, 137, 120);
    slotRect[2] = new Rectangle(324, 564, 137, 120);
    slotRect[3] = new Rectangle(16, 358, 137, 130);
    slotRect[4] = new Rectangle(171, 358, 137, 130);
    slotRect[5] = new Rectangle(324, 358, 137, 130);
    slotRect[6] = new Rectangle(16, 147, 137, 130);
    slotRect[7] = new Rectangle(171, 147, 137, 130);
    slotRect[8] = new Rectangle(324, 147, 137, 130);

    // Color tables load through getInteger without a presence check, so a missing key reads as 0,
    // which means for sale.
    loadColorArray(HAT_COLOR_ARRAY, "hairColor");
    loadColorArray(GLASSES_COLOR_ARRAY, "glassesColor");
    loadColorArray(FURNITURE_COLOR_ARRAY, "furnitureColor");
    loadColorArray(CARPET_COLOR_ARRAY, "carpetColor");
    loadColorArray(BODYPART_COLOR_ARRAY, "bodyPartColor");
    loadArray(ingredientQuantity, "ingredientQuantity");
    loadArray(ingredientArray, "ingredientArray");
    loadArray(foodArray, "foodArray");
    loadArray(eyeArray, "eyeArray");
    loadArray(hatArray, "hatArray");
    loadArray(bodyArray, "bodyArray");
    loadArray(bodyPartArray, "bodyPartArray");
    loadArray(glassesArray, "glassesArray");
    loadArray(gameFloorArray, "gameFloorArray");
    loadArray(kitchenFloorArray, "kitchenFloorArray");
    loadArray(bedroomFloorArray, "bedroomFloorArray");
    loadArray(gameWallArray, "gameWallArray");
    loadArray(kitchenWallArray, "kitchenWallArray");
    loadArray(bedroomWallArray, "bedroomWallArray");
    loadArray(lampArray, "lampArray");
    loadArray(furnitureArray, "furnitureArray");
    loadArray(carpetArray, "carpetArray");
    loadArray(decorationArray, "decorationArray");
    loadArray(shirtArray, "shirtArray");
    loadArray(shirtObjectArray, "shirtObjectArray");
    loadArray(collarArray, "collarArray");
    loadArray(printArray, "printArray");
  }

  /**
   * Stores entry i under the name followed by i, for example eyeArray3. Only the Preferences
   * object changes, since nothing in this class calls flush.
   */
  public void saveArray(int[] a, String name) {
    for (int i = 0; i < a.length; i++)
      prefs.putInteger(name + i, a[i]);
  }

  /**
   * Only keys present in prefs overwrite an entry, so an array longer than the saved one keeps its
   * defaults for the new indexes.
   */
  public void loadArray(int[] a, String name) {
    for (int i = 0; i < a.length; i++)
      if (prefs.contains(name + i))
        a[i] = prefs.getInteger(name + i);
  }

  /**
   * Runs each frame before draw. It stores delta for the tween and the floaters, maps the touch,
   * and then either advances a running slide or handles a new tap. Taps are ignored while
   * tweening, so the category cannot change in the middle of a slide.
   */
  public void update(float delta) {
    this.delta = delta;
    // Example: on a 1080x1920 screen, a touch at (540, 480) becomes x 240 and y
    // (1920-480)*800/1920 = 600, with y measured from the bottom.
    x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
    y =
        ((Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics
            .getHeight());
    justTouched = Gdx.input.justTouched();
    // On desktop, each tap's virtual coordinates are printed to standard output.
    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
      if (justTouched) {
        System.out.println("x: " + x + " y: " + y);
      }
    }
    // Walks backwards so that removeIndex does not shift an unvisited floater into the index just
    // handled.
    for (int i = floater.size - 1; i >= 0; i--) {
      Floater f = floater.get(i);
      f.update();
      if (f.alpha <= 0)
        floater.removeIndex(i);
    }
    updateCoin();
    if (tweening)
      tween();
    else if (justTouched) {
      if (closeShopCirc.contains(x, y))
        closeShop();
      else if (returnShopCirc.contains(x, y)) {
        // Back goes up one level: the color grid returns to the category it came from, tailor
        // subcategories return to the tailor menu, and others go to the main menu. Clearing the
        // from flags makes a later close show the room instead of reopening cooking or the tailor.
        if (category == SHOP_COLOR)
          loadCategory(prevCat, true);
        else if (category >= SHOP_TAILOR_SHIRT && category <= SHOP_TAILOR_COLLAR)
          loadCategory(SHOP_TAILOR, true);
        else if (category != SHOP_MAIN) {
          loadCategory(SHOP_MAIN, true);
          if(fromTailor)
            fromTailor = false;
        }
        if(fromCooking)
          fromCooking = false;
      }
      // Slot numbers passed on are absolute item ids; for example, the second cell on page 2 is
      // 10.
      for (int i = 0; i < 9; i++) {
        if (slotRect[i].contains(x, y)) {
          touchedSlot((currentPage - 1) * 9 + i);
        }
      }
      // Paging wraps both ways: with 3 pages, next on page 3 shows page 1 and previous on page 1
      // shows page 3.
      if (category != SHOP_COLOR && pages > 1) {
        if (nextPageCirc.contains(x, y)) {
          if (g.soundOn) {
            a.tapS.play(0.4f);
          }
          currentPage++;
          if (currentPage > pages)
            currentPage = 1;
        } else if (prevPageCirc.contains(x, y)) {
          if (g.soundOn)
            a.tapS.play(0.4f);
          currentPage--;
          if (currentPage < 1)
            currentPage = pages;
        }
      }
    }
  }

  /**
   * Dispatches a tap by the current category. Menus open a category, the shirt grid equips
   * finished shirts, and item grids buy or equip through buyItem or buyConsumable. Slots past a
   * category's price list do nothing.
   */
  public void touchedSlot(int slot) {
    if (category == SHOP_MAIN) {
      // On the main menu the slot number is the category id. Slots 5 (shirts) and 13 (tailor) also
      // need level 5, and slots 14-17 open nothing.
      if ((slot < 13 && slot != 5) || (slot == 13 && g.level >= 5)
          || slot == 5 && g.level >= 5) {
        loadCategory(slot, false);
      }
    } else if (category == SHOP_TAILOR) {
      // Tailor slots 0-3 map to categories 14-17, SHOP_TAILOR_SHIRT through SHOP_TAILOR_COLLAR.
      if (slot < 4) {
        loadCategory(slot + SHOP_TAILOR_SHIRT, false);
      }
    } else if (category == SHOP_SHIRT) {
      // With no finished shirts, the first cell shows a shortcut that leaves the shop for the
      // tailor screen.
      if (g.tailor.completedShirts.size == 0 && slot == 0) {
        closeShop();
        g.tailor.loadTailor();
      } else if (slot < g.tailor.completedShirts.size)
        g.equipItem(slot, category);
    } else if (category == SHOP_COLOR) {
      buyItem(slot, colorPrice, colorArray);
    } else if (category == SHOP_INGREDIENT) {
      if (slot < INGREDIENT_COST.length)
        buyConsumable(slot, INGREDIENT_COST[slot], ingredientArray,
            ingredientQuantity);
    } else if (category == SHOP_WALL) {
      // Walls and floors pass the current room's lock row, so ownership is tracked per room.
      if (slot < WALL_COST.length)
        buyItem(slot, costArray[category][slot],
            wallArray[g.currentFloor]);
    } else if (category == SHOP_FLOOR) {
      if (slot < FLOOR_COST.length)
        buyItem(slot, costArray[category][slot],
            floorArray[g.currentFloor]);
    } else if (slot < costArray[category].length) {
      buyItem(slot, costArray[category][slot], lockArray[category]);
    }
  }

  /**
   * Hides the shop and returns to the cooking or tailor screen if the shop was opened from there.
   * Otherwise it reloads the current room's wall and floor, which loadShop had set to -1.
   */
  public void closeShop() {
    a.loadShop(false);
    active = false;
    if(fromCooking) {
      g.cooking.loadCooking();
      fromCooking = false;
    }else if(fromTailor) {
      g.tailor.loadTailor();
      fromTailor = false;
    }else{
      a.loadWall(g.wall[g.currentFloor]);
      a.loadFloor(g.floor[g.currentFloor]);
    }
  }

  /**
   * The switch is deferred: this starts the slide-out, and tween() calls setNewCategory when it
   * ends. right picks the direction; the back button passes true.
   */
  public void loadCategory(int cat, boolean right) {
    futureCategory = cat;
    followUpTween = true;
    startTween(right);
  }

  /**
   * Returns the row whose last entry equals item n; for example, n 6 with HAT_COLOR_ARRAY gives
   * HAT6_COLOR. With no match it returns a new nine-entry zero array, which shows every color as
   * for sale.
   */
  public int[] getColorArray(int n, int[][] c) {
    for (int i = 0; i < c.length; i++) {
      if (c[i][c[i].length - 1] == n)
        return c[i];
    }
    return new int[ITEM_COLORS.length];
  }

  /**
   * Writes each persistent table under the keys the constructor reads. wallArray, floorArray and
   * lockArray need no keys of their own because they only reference these arrays.
   */
  public void save() {
    saveColorArray(HAT_COLOR_ARRAY, "hairColor");
    saveColorArray(GLASSES_COLOR_ARRAY, "glassesColor");
    saveColorArray(FURNITURE_COLOR_ARRAY, "furnitureColor");
    saveColorArray(CARPET_COLOR_ARRAY, "carpetColor");
    saveColorArray(BODYPART_COLOR_ARRAY, "bodyPartColor");

    saveArray(foodArray, "foodArray");
    saveArray(ingredientArray, "ingredientArray");
    saveArray(ingredientQuantity, "ingredientQuantity");
    saveArray(hatArray, "hatArray");
    saveArray(eyeArray, "eyeArray");
    saveArray(bodyArray, "bodyArray");
    saveArray(bodyPartArray, "bodyPartArray");
    saveArray(glassesArray, "glassesArray");
    saveArray(gameFloorArray, "gameFloorArray");
    saveArray(kitchenFloorArray, "kitchenFloorArray");
    saveArray(bedroomFloorArray, "bedroomFloorArray");
    saveArray(gameWallArray, "gameWallArray");
    saveArray(kitchenWallArray, "kitchenWallArray");
    saveArray(bedroomWallArray, "bedroomWallArray");
    saveArray(lampArray, "lampArray");
    saveArray(furnitureArray, "furnitureArray");
    saveArray(carpetArray, "carpetArray");
    saveArray(decorationArray, "decorationArray");
    saveArray(shirtArray, "shirtArray");
    saveArray(shirtObjectArray, "shirtObjectArray");
    saveArray(collarArray, "collarArray");
    saveArray(printArray, "printArray");
  }

  /**
   * The key joins s, the row and the color, so hairColor with row 2 and color 5 becomes
   * hairColor25. Only entries 0-8 are written; entry 9, the item id, comes from the constructor.
   */
  public void saveColorArray(int[][] a, String s) {
    for (int i = 0; i < a.length; i++) {
      for (int j = 0; j < ITEM_COLORS.length; j++) {
        prefs.putInteger(s + i + j, a[i][j]);
      }
    }
  }

  public void loadColorArray(int[][] a, String s) {
    for (int i = 0; i < a.length; i++) {
      for (int j = 0; j < ITEM_COLORS.length; j++) {
        a[i][j] = prefs.getInteger(s + i + j);
      }
    }
  }

  // lock state: 0 = for sale, 1 = owned, 2 = comes in colors
  public void buyItem(int slot, int cost, int[] lockArray) {
    // There are three outcomes. An item sold per color opens its color grid once the level allows.
    // An owned item is equipped. An unowned item is paid for, marked 1, equipped and animated if
    // both coins and level suffice; otherwise nothing happens. lockArray here is the parameter,
    // not the field.
    if (lockArray[slot] == 2
        && (LVL_UNLOCK[category] == null || g.level >= LVL_UNLOCK[category][slot])) {
      loadColorCategory(slot, false);
    } else if (lockArray[slot] == 1)
      g.equipItem(slot, category);
    else if (lockArray[slot] == 0 && g.coins >= cost
        && (category == SHOP_COLOR || LVL_UNLOCK[category] == null || g.level >= LVL_UNLOCK[category][slot])) {
      g.coins -= cost;
      lockArray[slot] = 1;
      g.equipItem(slot, category);
      if (g.soundOn)
        a.buy_itemS.play();
      startFloatingItem(slot);
    }
  }

  /**
   * Records the purchase; the next draw of the grid turns it into a Floater at this slot.
   */
  private void startFloatingItem(int slot) {
    startFloat = true;
    purchasedSlot = slot;
  }

  /**
   * Prepares the color grid for item n of the current category and slides to it. Every color costs
   * the item's base price, so hat 4 costs 1500 per color. prevCat keeps the category for the back
   * button and for itemEquipped.
   */
  public void loadColorCategory(int n, boolean right) {
    prevCat = category;
    colorID = n;
    switch (category) {
      case (SHOP_HAT):
        colorPrice = HAT_COST[n];
        colorScale = .5f;
        colorArray = getColorArray(n, HAT_COLOR_ARRAY);
        colorTexture = a.hatR;
        break;
      case (SHOP_GLASSES):
        colorPrice = GLASSES_COST[n];
        colorScale = .5f;
        colorArray = getColorArray(n, GLASSES_COLOR_ARRAY);
        colorTexture = a.glassesR;
        break;
      case (SHOP_FURNITURE):
        colorPrice = FURNITURE_COST[n];
        colorScale = .5f;
        colorArray = getColorArray(n, FURNITURE_COLOR_ARRAY);
        colorTexture = a.furnitureR;
        break;
      case (SHOP_CARPETS):
        colorPrice = CARPET_COST[n];
        colorScale = .3f;
        colorArray = getColorArray(n, CARPET_COLOR_ARRAY);
        colorTexture = a.carpetR;
        break;
      case (SHOP_PARTS):
        colorPrice = BODYPART_COST[n];
        colorScale = .5f;
        colorArray = getColorArray(n, BODYPART_COLOR_ARRAY);
        colorTexture = a.bodyPartR;
        break;
    }
    futureCategory = SHOP_COLOR;
    followUpTween = true;
    startTween(right);
  }

  /**
   * Charges the cost, then records one more of ingredient slot. If the ingredient already has a
   * place its count rises; otherwise it takes the first -1 place. Example: with places {3, -1,
   * ...}, buying 3 raises quantity[3], and buying 7 then fills place 1 with 7 and raises
   * quantity[7]. No sound plays for a zero cost.
   */
  public void buyConsumable(int slot, int cost, int[]array, int[] quantityArray) {
    if (g.coins >= cost) {
      g.coins -= cost;
      startFloatingItem(slot);
      if (g.soundOn && cost > 0)
        a.buy_itemS.play();
      for (int i = 0; i < array.length; i++) {
        if (array[i] == slot) {
          quantityArray[slot]++;
          return;
        } else if (array[i] == -1) {
          array[i] = slot;
          quantityArray[slot]++;
          return;
        }
      }
    }
  }

  /**
   * Quadratic ease-in/out from b to b+c over d seconds: the first half accelerates and the second
   * decelerates. With d 0.4 and c 480, t of 0.1, 0.2, 0.3 and 0.4 gives 60, 240, 420 and exactly
   * 480.
   */
  public float easeInOutQuad(float t, float b, float c, float d) {
    {
      t /= d / 2;
      if (t < 1) {
        return c / 2 * t * t + b;
      }
      t--;
      return -c / 2 * (t * (t - 2) - 1) + b;
    }
  }

  /**
   * The slide-out half (followUpTween true) moves from 0 to plus or minus 480. The slide-in half
   * starts at the opposite edge, -480 when moving right or +480 when moving left, and ends at 0.
   * Content therefore leaves on one side and enters from the other.
   */
  public void startTween(boolean right) {
    tweenRight = right;
    tweenTarget = 480;
    tweenOffset = 0;
    if (!followUpTween) {
      if (right)
        tweenOffset = -480;
      else
        tweenOffset = 480;
    }
    tweenT = 0;
    tweening = true;
  }

  /**
   * When time runs out during the slide-out, setNewCategory restarts the clock before tweenX is
   * computed, so that same frame already shows the new category at its starting edge. The last
   * frame of the slide-in gives tweenX exactly 0.
   */
  public void tween() {
    if (tweenT < TWEEN_TIME) {
      tweenT += delta;
      if (tweenT >= TWEEN_TIME) {
        tweenT = TWEEN_TIME;
        tweening = false;
        if (followUpTween) {
          setNewCategory();
        }
      }
      if (tweenRight) {
        tweenX =
            tweenOffset + easeInOutQuad(tweenT, 0, tweenTarget, TWEEN_TIME);
      } else
        tweenX =
            tweenOffset - easeInOutQuad(tweenT, 0, tweenTarget, TWEEN_TIME);
    }
  }

  /**
   * Adds one of meal n, then calls g.arrangeFood.
   */
  public void addFood(int n) {
    foodArray[n]++;
    g.arrangeFood(false);
  }

  /**
   * Entry point from other screens. It drops pending animations, remembers whether to return to
   * cooking or the tailor, and sets pages to ceil(items / 9). For example, 20 shirt objects give 3
   * pages, while no finished shirts gives 0 pages and no arrows.
   */
  public void loadShop(int cat) {
    startFloat = false;
    floater.clear();
    active = true;
    if(cat == SHOP_INGREDIENT)
      fromCooking = true;
    if(cat == SHOP_TAILOR)
      fromTailor = true;
    a.loadFloor(-1);
    a.loadWall(-1);
    a.loadShop(true);
    category = cat;
    currentPage = 1;
    if (category == SHOP_MAIN)
      pages = 2;
    else if (category == SHOP_SHIRT)
      pages = MathUtils.ceil(g.tailor.completedShirts.size / 9f);
    else if (category != SHOP_COLOR && category != SHOP_TAILOR)
      pages = MathUtils.ceil(costArray[category].length / 9f);
    else
      pages = 1;
  }

  /**
   * Runs when the slide-out ends. followUpTween is cleared before startTween so the new slide gets
   * an edge offset and does not chain again. Pages are then recomputed as in loadShop.
   */
  private void setNewCategory() {
    followUpTween = false;
    category = futureCategory;
    startTween(tweenRight);
    if (category == SHOP_MAIN)
      pages = 2;
    else if (category == SHOP_SHIRT)
      pages = MathUtils.ceil(g.tailor.completedShirts.size / 9f);
    else if (category != SHOP_COLOR && category != SHOP_TAILOR)
      pages = MathUtils.ceil(costArray[category].length / 9f);
    else
      pages = 1;
    currentPage = 1;
  }

  /**
   * Tints the batch with the current cycling color when color is true, else white; the cycle
   * advances either way. In drawSubMenu, item k on a page therefore takes color (2 + k) mod 9.
   */
  public void setSubMenuColor(boolean color, float alpha) {
    if (color) {
      batch.setColor(ITEM_COLORS[subMenuColor][0],
          ITEM_COLORS[subMenuColor][1], ITEM_COLORS[subMenuColor][2], alpha);
    } else
      batch.setColor(1, 1, 1, alpha);

    subMenuColor++;
    if (subMenuColor > ITEM_COLORS.length - 1)
      subMenuColor = 0;
  }

  /**
   * Page 1 shows the icons for categories 0-8 and page 2 those for 9-12 plus the tailor shortcut
   * at slot 13. Shirts and the tailor are dimmed and carry a level 5 badge while g.level is below
   * 5.
   */
  public void drawMainMenu() {
    if (currentPage == 1) {
      batch.draw(a.shopIconR[0], 38 + tweenX, 583,
          a.w(a.shopIconR[0]), a.h(a.shopIconR[0]));
      batch.draw(a.shopIconR[1], 178 + tweenX, 583,
          a.w(a.shopIconR[1]), a.h(a.shopIconR[1]));
      batch.draw(a.shopIconR[2], 333 + tweenX, 583,
          a.w(a.shopIconR[2]), a.h(a.shopIconR[2]));
      batch.draw(a.shopIconR[3], 46 + tweenX, 388,
          a.w(a.shopIconR[3]), a.h(a.shopIconR[3]));
      batch.draw(a.shopIconR[4], 174 + tweenX, 388,
          a.w(a.shopIconR[4]), a.h(a.shopIconR[4]));
      // Only the next icon is dimmed; the color is reset before the badge is drawn.
      if(g.level < 5)
        batch.setColor(1,1,1,.5f);
      batch.draw(a.shopIconR[5], 340 + tweenX, 388,
          a.w(a.shopIconR[5]), a.h(a.shopIconR[5]));
      if(g.level < 5) {
        batch.setColor(1,1,1,1);
        batch.draw(a.age_bkR, 407  + tweenX, 433, a.w(a.age_bkR)*1.2f, a.h(a.age_bkR)*1.2f);
        a.font.setScale(.7f);
        a.font.drawWrapped(batch, "5", 337 + tweenX, 473, 200, BitmapFont.HAlignment.CENTER);
      }
      batch.draw(a.shopIconR[6], 37 + tweenX, 192,
          a.w(a.shopIconR[6]), a.h(a.shopIconR[6]));
      batch.draw(a.shopIconR[7], 200 + tweenX, 188,
          a.w(a.shopIconR[7]), a.h(a.shopIconR[7]));
      batch.draw(a.shopIconR[8], 336 + tweenX, 196,
          a.w(a.shopIconR[8]), a.h(a.shopIconR[8]));
    } else {
      batch.draw(a.shopIconR[9], 64 + tweenX, 583,
          a.w(a.shopIconR[9]), a.h(a.shopIconR[9]));
      batch.draw(a.shopIconR[10], 189 + tweenX, 582,
          a.w(a.shopIconR[10]),
          a.h(a.shopIconR[10]));
      batch.draw(a.shopIconR[11], 326 + tweenX, 583,
          a.w(a.shopIconR[11]),
          a.h(a.shopIconR[11]));
      batch.draw(a.shopIconR[12], 42 + tweenX, 382,
          a.w(a.shopIconR[12]),
          a.h(a.shopIconR[12]));
      if(g.level < 5)
        batch.setColor(1,1,1,.5f);
      batch.draw(a.shortcutMaterialsR, 196 + tweenX, 387,
              a.w(a.shortcutMaterialsR)*1.1f,
           a.h(a.shortcutMaterialsR)*1.1f);
      if(g.level < 5) {
        batch.setColor(1,1,1,1);
        batch.draw(a.age_bkR, 247  + tweenX, 433, a.w(a.age_bkR)*1.2f, a.h(a.age_bkR)*1.2f);
        a.font.setScale(.7f);
        a.font.drawWrapped(batch, "5", 177 + tweenX, 473, 200, BitmapFont.HAlignment.CENTER);
      }
    }
  }

  /**
   * Four icons matching tailor slots 0-3.
   */
  public void drawTailorMenu() {
    batch.draw(a.shopTailorIconR[0], 50 + tweenX, 583,
        a.w(a.shopTailorIconR[0]),
        a.h(a.shopTailorIconR[0]));
    batch.draw(a.shopTailorIconR[1], 184 + tweenX, 583,
        a.w(a.shopTailorIconR[1]),
        a.h(a.shopTailorIconR[1]));
    batch.draw(a.shopTailorIconR[2], 335 + tweenX, 583,
        a.w(a.shopTailorIconR[2]),
        a.h(a.shopTailorIconR[2]));
    batch.draw(a.shopTailorIconR[3], 35 + tweenX, 388,
        a.w(a.shopTailorIconR[3]),
        a.h(a.shopTailorIconR[3]));
  }

  /**
   * Draws one page of a priced grid. Each cell shows the item, a price badge, the price while
   * unowned, an equipped mark and, while level-locked, a level badge. A null lockArray
   * (ingredients) shows every price and skips tinting.
   */
  public void drawSubMenu(TextureRegion[] texture, int[] price, float size, int[] lockArray) {
    subMenuColor = 2;
    for (int i = 0; i < 9; i++) {
      // Stops at the end of the price list, so a last page can be partly empty; page 3 of 20 items
      // shows 2 cells.
      int id = i + (currentPage - 1) * 9;
      if (id >= price.length)
        break;
      float xx = getXX(i);
      float yy = getYY(i);
      if (lockArray != null) {
        // The category < 18 test keeps the index inside LVL_UNLOCK.
        if (category < 18 && LVL_UNLOCK[category] != null && g.level < LVL_UNLOCK[category][id]) {
          setSubMenuColor(lockArray[id] == 2, .5f);
        } else {
          setSubMenuColor(lockArray[id] == 2, 1);
        }
      }
      // Unbought decorations show the category icon instead of their own texture.
      if (lockArray != null && lockArray[id] == 0 && lockArray == decorationArray) {
        batch.draw(a.shopIconR[12], 93 + xx + tweenX
            - a.w(a.shopIconR[12]) / 2f * size, 510 - yy,
            a.w(a.shopIconR[12]) * size,
            a.h(a.shopIconR[12]) * size);
      } else
        batch.draw(texture[id],
            93 + xx + tweenX - a.w(texture[id]) / 2f * size, 510 - yy,
            a.w(texture[id]) * size, a.h(texture[id]) * size);
      batch.setColor(1, 1, 1, 1);
      // Items sold per color get a different price badge and no price text, since their state is
      // not 0.
      if (lockArray != null && lockArray[id] == 2) {
        batch.draw(a.price_bk_colorR, 85.5f + 1.04f * xx + tweenX
            - a.w(a.price_bk_colorR) / 2f, 447 - yy,
            a.w(a.price_bk_colorR),
            a.h(a.price_bk_colorR));
      } else
        batch.draw(a.price_bkR, 85.5f + 1.04f * xx + tweenX
            - a.w(a.price_bkR) / 2f, 447 - yy,
            a.w(a.price_bkR), a.h(a.price_bkR));

      a.font.setScale(.9f);
      if(lockArray == null || lockArray[id] == 0)
          a.font.drawWrapped(batch, Integer.toString(price[id]),
              -12.5f + 1.04f * xx + tweenX, 491 - yy, 200, BitmapFont.HAlignment.CENTER);
      if (lockArray != null && lockArray[id] != 2 && itemEquipped(id))
        batch.draw(a.shopEquippedR, 67 + 1.04f * xx + tweenX, 453 - yy,
            a.w(a.shopEquippedR),
            a.h(a.shopEquippedR));
      if (category < 18 && LVL_UNLOCK[category] != null && g.level < LVL_UNLOCK[category][id]) {
        batch.draw(a.age_bkR, 97  + 1.04f * xx + tweenX, 553 - yy,
            a.w(a.age_bkR)*1.2f, a.h(a.age_bkR)*1.2f);
        a.font.setScale(.7f);
        a.font.drawWrapped(batch, Integer.toString(LVL_UNLOCK[category][id]),
            27 + 1.04f * xx + tweenX, 553 + 40 - yy, 200, BitmapFont.HAlignment.CENTER);
      }
      // A pending purchase becomes a Floater here, where the slot's position and texture are
      // known. Clearing startFloat makes this happen once.
      if (id == purchasedSlot && startFloat) {
        floater.add(new Floater(93 + xx, 510 - yy,
            texture[id], size,FLOAT_NORMAL,null));
        startFloat = false;
      }
    }
  }

  /**
   * Row offset subtracted from 510: rows 0, 1 and 2 give -75, 120 and 316, placing items at y 585,
   * 390 and 194.
   */
  private float getYY(int i) {
    float yy = -75;
    if (i > 2 && i < 6) {
      yy = 120;
    } else if (i > 5) {
      yy = 316;
    }
    return yy;
  }

  /**
   * Column offset: i*148.7 minus three or six columns, which gives 0, 148.7 or 297.4. Example: i 4
   * gives 594.8 - 446.1 = 148.7.
   */
  private float getXX(int i) {
    float xx = i * 148.7f;
    if (i > 2 && i < 6) {
      xx -= 446.09998f;
    } else if (i > 5) {
      xx -= 892.19995f;
    }
    return xx;
  }

  /**
   * Shirts are drawn by drawCompleteShirt at scale 2, using their own spacing of 300 per column
   * and a doubled tweenX. Price badges and equipped marks use the shared getXX and getYY grid. No
   * price text is shown.
   */
  public void drawShirtMenu() {
    subMenuColor = 2;
    if (g.tailor.completedShirts.size == 0)
      batch.draw(a.shopIconR[13], 41 + tweenX, 582,
          a.w(a.shopIconR[13]) * .9f,
          a.h(a.shopIconR[13]) * .9f);
    for (int i = 0; i < 9; i++) {
      int id = i + (currentPage - 1) * 9;
      if (id >= g.tailor.completedShirts.size)
        break;
      float yy = -75;
      float xx = i * 300;
      if (i > 2 && i < 6) {
        yy = 310;
        xx -= 900;
      } else if (i > 5) {
        yy = 702;
        xx -= 1800;
      }
      g.tailor.drawCompleteShirt(tweenX * 2 + (-60 + xx), 690 - yy, 2,
          g.tailor.completedShirts.get(id));
      batch.draw(a.price_bkR, 85.5f + getXX(i)* 1.04f + tweenX
          - a.w(a.price_bkR) / 2f, 447 - getYY(i),
          a.w(a.price_bkR), a.h(a.price_bkR));
      a.font.setScale(.9f);
      if(itemEquipped(id))
      batch.draw(a.shopEquippedR, 67 + getXX(i) * 1.04f + tweenX, 453 - getYY(i),
          a.w(a.shopEquippedR),
          a.h(a.shopEquippedR));
    }
  }

  /**
   * Draws each body as a shape tinted with Loy.BDY_COL[id] plus two eyes, at half alpha while
   * level-locked. It reads LVL_UNLOCK[category] with no null check, which holds for SHOP_BODY, its
   * only caller here.
   */
  public void drawBodyMenu(int[] price, int[] lockArray) {
    for (int i = 0; i < 9; i++) {
      int id = i + (currentPage - 1) * 9;
      if(id >= lockArray.length)
        break;
      float xx = getXX(i);
      float yy = getYY(i);
      float al = 1;
      if(g.level < LVL_UNLOCK[category][id])
        al = .5f;
      batch.setColor(Loy.BDY_COL[id][0], Loy.BDY_COL[id][1], Loy.BDY_COL[id][2],
          al);
      batch.draw(a.colorBodyR, 92 + xx + tweenX
          - a.w(a.colorBodyR) / 2f, 510 - yy,
          a.w(a.colorBodyR), a.h(a.colorBodyR));
      batch.setColor(1, 1, 1,al);
      batch.draw(a.colorEyeR, 56.6f + xx + tweenX
          - a.w(a.colorEyeR) / 2f, 520 - yy,
          a.w(a.colorEyeR), a.h(a.colorEyeR));
      batch.draw(a.colorEyeR, 127.5f + xx + tweenX
          - a.w(a.colorEyeR) / 2f, 520 - yy,
          a.w(a.colorEyeR), a.h(a.colorEyeR));
      batch.setColor(1, 1, 1, 1);
      batch.draw(a.price_bkR, 85.5f + 1.04f * xx + tweenX
          - a.w(a.price_bkR) / 2f, 447 - yy,
          a.w(a.price_bkR), a.h(a.price_bkR));

      a.font.setScale(.9f);
      if(lockArray[id] == 0)
        a.font.drawWrapped(batch, Integer.toString(price[id]),
          -12.5f + 1.04f * xx + tweenX, 491 - yy, 200, BitmapFont.HAlignment.CENTER);
      if(itemEquipped(id))
        batch.draw(a.shopEquippedR, 67 + 1.04f * xx + tweenX, 453 - yy,
          a.w(a.shopEquippedR),
          a.h(a.shopEquippedR));
      if (g.level < LVL_UNLOCK[category][id]) {
        batch.draw(a.age_bkR, 97  + 1.04f * xx + tweenX, 553 - yy,
                a.w(a.age_bkR)*1.2f, a.h(a.age_bkR)*1.2f);
        a.font.setScale(.7f);
        a.font.drawWrapped(batch, Integer.toString(LVL_UNLOCK[category][id]),
                27 + 1.04f * xx + tweenX, 553 + 40 - yy, 200, BitmapFont.HAlignment.CENTER);
      }
      if (id == purchasedSlot && startFloat) {
        floater.add(new Floater(92 + xx, 510 - yy,
            a.colorBodyR, 1, FLOAT_BODY,Loy.BDY_COL[id]));
        startFloat = false;
      }
    }
  }

  /**
   * Shows the chosen item nine times, tinted with each ITEM_COLORS entry. Index i is both the slot
   * and the color id, and only entries 0-8 of colorArray are read.
   */
  public void drawColorMenu() {
    for (int i = 0; i < 9; i++) {
      float xx = getXX(i);
      float yy = getYY(i);
      batch.setColor(ITEM_COLORS[i][0], ITEM_COLORS[i][1],
          ITEM_COLORS[i][2], 1);
      batch.draw(colorTexture[colorID], 93 + xx + tweenX
          - a.w(colorTexture[colorID]) / 2f * colorScale, 510 - yy,
          a.w(colorTexture[colorID]) * colorScale, a.h(colorTexture[colorID])
              * colorScale);
      batch.setColor(1, 1, 1, 1);
      batch.draw(a.price_bkR, 85.5f + 1.04f * xx + tweenX
          - a.w(a.price_bkR) / 2f, 447 - yy,
          a.w(a.price_bkR), a.h(a.price_bkR));
      a.font.setScale(.9f);
      if(colorArray[i] == 0)
      a.font.drawWrapped(batch, Integer.toString(colorPrice),
          -12.5f + 1.04f * xx + tweenX, 491 - yy, 200, BitmapFont.HAlignment.CENTER);
      if(itemEquipped(i))
        batch.draw(a.shopEquippedR, 67 + 1.04f * xx + tweenX, 453 - yy,
          a.w(a.shopEquippedR),
          a.h(a.shopEquippedR));
      if(i == purchasedSlot && startFloat) {
        floater.add(new Floater(93 + xx, 510 - yy,
                  colorTexture[colorID], colorScale, FLOAT_COLOR, ITEM_COLORS[i]));
        startFloat = false;
      }
    }
  }

  /**
   * n is a place in the ingredient list, not an ingredient id. Returns 0 for a free place, else
   * the count of the ingredient stored there.
   */
  public int getQuantity(int[] itemArray, int[] itemQuantity,int n) {
    if(itemArray[n] == -1)
      return 0;
    return itemQuantity[itemArray[n]];
  }

  public float getValue(float[] valueArray,int n) {
    return valueArray[n];
  }


  /**
   * Compares i with what g has equipped in the current category. Room items compare against the
   * current floor, and body parts match if i is the ears, tail or mustache. The color grid needs
   * prevCat's item to be colorID and its color to be i. Categories not listed return false.
   */
  private boolean itemEquipped(int i) {
    switch(category) {
      case(SHOP_EYES) : {
        if(g.pupils == i)
          return true;
      } break;
      case(SHOP_BODY) : {
        if(g.body == i)
          return true;
      } break;
      case(SHOP_HAT) : {
        if(g.hat == i)
          return true;
      } break;
      case(SHOP_GLASSES) : {
        if(g.glasses == i)
            return true;
      } break;
      case(SHOP_FURNITURE) : {
        if(g.furniture.furniture[g.currentFloor] == i)
            return true;
      } break;
      case(SHOP_CARPETS) : {
        if(g.furniture.carpet[g.currentFloor] == i)
          return true;
      } break;
      case(SHOP_SHIRT) : {
        if(g.shirt == i)
          return true;
      } break;
      case(SHOP_PARTS) : {
        if((g.ears == i) || (g.tail == i)
            || (g.mustache == i))
          return true;
      } break;
      case(SHOP_COLOR) : {
        if((prevCat == SHOP_HAT && g.hat == colorID && g.hatColor == i)
            ||(prevCat == SHOP_GLASSES && g.glasses == colorID && g.glassesColor == i)
            ||(prevCat == SHOP_FURNITURE && g.furniture.furniture[g.currentFloor] == colorID && g.furniture.furnitureColor[g.currentFloor] == i)
            ||(prevCat == SHOP_CARPETS && g.furniture.carpet[g.currentFloor] == colorID && g.furniture.carpetColor[g.currentFloor] == i)
            ||(prevCat == SHOP_PARTS && ((g.mustache == colorID && g.mustacheColor == i)
                || (g.ears == colorID && g.earsColor == i)
                || (g.tail == colorID && g.tailColor == i))))
          return true;
      } break;
      case(SHOP_WALL) : {
        if(g.wall[g.currentFloor] == i) {
          return true;
        }
      } break;
      case(SHOP_FLOOR) : {
        if(g.floor[g.currentFloor] == i) {
          return true;
        }
      } break;
      case(SHOP_LAMPS) : {
        if(g.furniture.lamp[g.currentFloor] == i) {
          return true;
        }
      } break;
      case(SHOP_DECORATION) : {
        if(g.furniture.decoration == i) {
          return true;
        }
      } break;
    }
    return false;
  }

  /**
   * Advances the coin frame every RenderGame.COIN_CD seconds, wrapping from 9 back to 0.
   */
  private void updateCoin() {
    coinT += delta;
    if (coinT > RenderGame.COIN_CD) {
      coinT = 0;
      coinF++;
      if (coinF > 9)
        coinF = 0;
    }
  }

  /**
   * Draws one frame between begin and end: background, shelves, top buttons, paging, coin count,
   * then the current category's grid, with floaters last so they appear on top.
   */
  public void draw() {
    batch.begin();
    // Blending is off for the full-screen background, then turned back on for everything drawn
    // over it.
    batch.disableBlending();
    batch.draw(a.shopR, 0, 0, a.w(a.shopR),
        a.h(a.shopR));
    batch.enableBlending();
    for (int i = 0; i < 3; i++) {
      batch.draw(a.shopShelfR,
          240 - a.w(a.shopShelfR) / 2f,
          i * 195 + 120, a.w(a.shopShelfR),
          a.h(a.shopShelfR));
    }

    // The top buttons move up by the absolute value of tweenX during a slide and settle back at y
    // 732.
    if (tweenX >= 0) {
      batch.draw(a.exitButtonR, 411, 732 + tweenX,
          a.w(a.exitButtonR), a.h(a.exitButtonR));
    } else {
      batch.draw(a.exitButtonR, 411, 732 - tweenX,
          a.w(a.exitButtonR), a.h(a.exitButtonR));
    }
    if (category != SHOP_MAIN) {
      if (tweenX >= 0) {
        batch.draw(a.shop_returnR, 330, 732 + tweenX,
            a.w(a.shop_returnR),
            a.h(a.shop_returnR));
      } else {
        batch.draw(a.shop_returnR, 330, 732 - tweenX,
            a.w(a.shop_returnR),
            a.h(a.shop_returnR));
      }
    }
    if (pages > 1) {
      batch.draw(a.arrow_leftR,140 - a.w(a.arrow_leftR)/2f + tweenX,
          10,
          a.w(a.arrow_leftR),
          a.h(a.arrow_leftR));
      batch.draw(a.arrow_rightR,
          340 - a.w(a.arrow_rightR)/2f + tweenX,
          10,
          a.w(a.arrow_rightR),
          a.h(a.arrow_rightR));
      a.font.setScale(1.2f);
      a.font.drawWrapped(batch, Integer.toString(currentPage),
          0 + tweenX, 70, 480, BitmapFont.HAlignment.CENTER);
    }
    a.font.setScale(.8f);
    a.font.draw(batch, Integer.toString(g.coins), 62, 786);
    batch.draw(a.coinR[coinF], 10, 741,
        a.w(a.coinR[coinF]), a.h(a.coinR[coinF]));
    // Each category passes a scale that sizes its textures for the shared grid; walls and floors
    // pass the current room's lock row.
    switch (category) {
      case (SHOP_INGREDIENT):
        drawSubMenu(a.ingredientR, INGREDIENT_COST, 1, null);
        break;
      case (SHOP_EYES):
        drawSubMenu(a.shopEyeR, EYES_COST, 1, eyeArray);
        break;
      case (SHOP_BODY):
        drawBodyMenu(BODY_COST, bodyArray);
        break;
      case (SHOP_SHIRT):
        drawShirtMenu();
        break;
      case (SHOP_HAT):
        drawSubMenu(a.hatR, HAT_COST, .44f, hatArray);
        break;
      case (SHOP_GLASSES):
        drawSubMenu(a.glassesR, GLASSES_COST, .5f, glassesArray);
        break;
      case (SHOP_PARTS):
        drawSubMenu(a.bodyPartR, BODYPART_COST, .55f, bodyPartArray);
        break;
      case (SHOP_WALL):
        drawSubMenu(a.wallIconR, WALL_COST, 1, wallArray[g.currentFloor]);
        break;
      case (SHOP_FLOOR):
        drawSubMenu(a.floorIconR, FLOOR_COST, 1,  floorArray[g.currentFloor]);
        break;
      case (SHOP_FURNITURE):
        drawSubMenu(a.furnitureR, FURNITURE_COST, .5f, furnitureArray);
        break;
      case (SHOP_CARPETS):
        drawSubMenu(a.carpetR, CARPET_COST, .3f, carpetArray);
        break;
      case (SHOP_LAMPS):
        drawSubMenu(a.lampR, LAMP_COST, .42f, lampArray);
        break;
      case (SHOP_DECORATION):
        drawSubMenu(a.decorationR, DECORATION_COST, 1, decorationArray);
        break;
      case (SHOP_MAIN):
        drawMainMenu();
        break;
      case (SHOP_TAILOR):
        drawTailorMenu();
        break;
      case (SHOP_COLOR):
        drawColorMenu();
        break;
      case (SHOP_TAILOR_SHIRT):
        drawSubMenu(a.shirtR, SHIRT_COST, .5f, shirtArray);
        break;
      case (SHOP_TAILOR_PRINT):
        drawSubMenu(a.printR, PRINT_COST, 1.2f, printArray);
        break;
      case (SHOP_TAILOR_OBJECT):
        drawSubMenu(a.shirtObjectR, SHIRT_OBJECT_COST, .7f, shirtObjectArray);
        break;
      case (SHOP_TAILOR_COLLAR):
        drawSubMenu(a.collarR, COLLAR_COST, .5f, collarArray);
        break;
    }
    for (Floater f : floater) {
      f.draw();
    }
    batch.end();
  }

  /**
   * Purchase animation that rises 80 units per second and loses 1.1 alpha per second, so it lasts
   * about 0.9 s and climbs about 73 units. It reads Shop's delta, which update() sets before
   * updating floaters.
   */
  private class Floater {
    float posX;
    private float[] color;
    float posY;
    private int type;
    float size;
    TextureRegion texture;
    float alpha;

    Floater(float x, float y, TextureRegion r, float s, int t, float[]c) {
      posX = x;
      color = c;
      posY = y;
      type = t;
      size = s;
      texture = r;
      alpha = 1f;
    }

    void update() {
      posY += 80 * delta;
      alpha -= delta * 1.1f;
      if (alpha < 0)
        alpha = 0;
    }

    /**
     * The FLOAT_BODY eyes sit 35.4 left and 35.5 right of the body and 10 above it, as in
     * drawBodyMenu. Each branch resets the batch to opaque white so later drawing is not tinted.
     */
    void draw() {
      switch(type) {
        case(FLOAT_NORMAL) : {
          batch.setColor(1, 1, 1, alpha);
          batch.draw(texture,
              posX - a.w(texture) * size / 2f, posY, a.w(texture)
                  * size, a.h(texture) * size);
          batch.setColor(1, 1, 1, 1);
        } break;
        case(FLOAT_BODY) : {
          batch.setColor(color[0], color[1], color[2], alpha);
          batch.draw(texture,
              posX - a.w(texture) * size / 2f, posY, a.w(texture)
                  * size, a.h(texture) * size);
          batch.setColor(1, 1, 1, alpha);
          batch.draw(a.colorEyeR, posX - 35.4f
              - a.w(a.colorEyeR) / 2f, posY + 10,
              a.w(a.colorEyeR), a.h(a.colorEyeR));
          batch.draw(a.colorEyeR, posX + 35.5f
              - a.w(a.colorEyeR) / 2f, posY + 10,
              a.w(a.colorEyeR), a.h(a.colorEyeR));
          batch.setColor(1,1,1,1);
        } break;
        case(FLOAT_COLOR) : {
          batch.setColor(color[0], color[1], color[2], alpha);
          batch.draw(texture,
            posX - a.w(texture) * size / 2f, posY, a.w(texture)
                * size, a.h(texture) * size);
          batch.setColor(1,1,1,1);
        } break;
      }
    }
  }
}
