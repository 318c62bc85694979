/*
 * Runs a cooking mini-game screen. Each frame, update maps the touch point into a 480 by 800
 * space, routes a fresh tap to the first hit area it lands in, advances any dragged ingredient and
 * then draws the scene. Dropping an ingredient in the bowl calls addIngredient, which narrows
 * possibleMeals to the recipes that contain every accepted ingredient and takes one unit from the
 * shop's stock. Tapping the cook button runs completedMeal, which hands a finished meal to the
 * shop and clears the bowl; the empty button clears the bowl and gives the units back. The shelves
 * read shop.ingredientArray and shop.ingredientQuantity, so stock is shared with the shop.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Cooking {

	RenderGame game;
	AssetLoader a;
	public boolean active;
	SpriteBatch batch;
	Shop shop;
	/**
	 * Touch point in the 480 by 800 space, with y growing upward, refreshed at the start of every
	 * update.
	 */
	private float x, y;
	private boolean isTouched, justTouched;
	/**
	 * Hit areas here and below use the same 480 by 800 space as x and y.
	 */
	Circle exitCookingCirc = new Circle (449, 769, 35);

	ParticleEffect smoke;

	/**
	 * Which group of four shop slots the shelves show; a shelf's slot index is shelf +
	 * ingredientRow * 4.
	 */
	private int ingredientRow;
	Rectangle shortcutShopRect = new Rectangle(0, 720, 90, 80);
	Rectangle prevRect = new Rectangle(0, 630, 45, 90);
	Rectangle nextRect = new Rectangle(435, 630, 45, 90);
	Rectangle shelf0Rect = new Rectangle(45, 630, 97.5f, 90);
	Rectangle shelf1Rect = new Rectangle(142.5f, 630, 97.5f, 90);
	Rectangle shelf2Rect = new Rectangle(240, 630, 97.5f, 90);
	Rectangle shelf3Rect = new Rectangle(337.5f, 630, 97.5f, 90);
	Rectangle bowlRect = new Rectangle (204, 280, 204, 220);
	Circle createFoodCirc = new Circle (291, 545, 40);
	Circle emptyKitchenMachineCirc = new Circle (155, 545, 40);

	private float delta;
	private float displayFoodY;
	/**
	 * Set to 2 when a meal is made and counted down by drawDisplayMeal, which shows the meal while
	 * it is above zero.
	 */
	private float displayMealAlpha;
	private int displayMeal;

	/**
	 * Index of the left-hand recipe shown; it is kept even so the meals are shown in pairs.
	 */
	private int recipePage;
	Circle prevRecipeCirc = new Circle(44, 264, 35);
	Circle nextRecipeCirc = new Circle(436, 264, 35);

	protected final static float RETURN_SPEED = 600f;
	TextureRegion movingTexture;
	/**
	 * Ingredient id being dragged, or -1 while nothing is held.
	 */
	private int movingIngredient;
	/**
	 * Hides the dragged picture once it lands in the bowl or settles back on its shelf.
	 */
	private boolean drawMovingIngredient;
	Vector2 ingredientPos = new Vector2();
	Vector2 ingredientOrig = new Vector2();

	protected final static int BREAD = 0, SALT = 1, HAM = 2, EGG = 3, MILK = 4,
			BUTTER = 5, CHOCOLATE = 6, SALAD = 7, FLOUR = 8, SUGAR = 9,
			COLORIZER = 10, WATER = 11;

	// First entry is the meal's index, the remaining entries are its ingredients
	protected final static int[] COTTON_CANDY = { BREAD,SUGAR,COLORIZER };
	protected final static int[] ICE_CREAM_CONE = { SALT,MILK,SUGAR,BREAD };
	protected final static int[] SODA = { HAM,WATER,SUGAR };
	protected final static int[] SALAD_PLATE = { EGG,SALAD,SALT };
	protected final static int[] COOKIE = { MILK,FLOUR,SUGAR,MILK,CHOCOLATE };
	protected final static int[] STEAK = { BUTTER,HAM,SALT,SALAD };
	protected final static int[] ICE_CREAM = { CHOCOLATE,MILK,SUGAR };
	protected final static int[] JUICE = { SALAD,WATER,SUGAR,COLORIZER };
	protected final static int[] DONUT_CHOC = { FLOUR,FLOUR,SUGAR,BUTTER,CHOCOLATE };
	protected final static int[] DONUT_STRAWB = { FLOUR,FLOUR,SUGAR,BUTTER,COLORIZER };
	
	/**
	 * A meal's position in this array is the meal id used by foodR, shop.addFood and recipePage.
	 */
	protected final static int[][] MEALS = { COTTON_CANDY, ICE_CREAM_CONE,
			SODA, SALAD_PLATE, COOKIE, STEAK, ICE_CREAM, JUICE, DONUT_CHOC, DONUT_STRAWB };

	 /**
	  * Positions in MEALS of meals that still contain every accepted ingredient; it is empty
	  * exactly when ingredients is empty.
	  */
	 Array<Integer> possibleMeals = new Array<Integer>();
	 /**
	  * Accepted ingredient ids in the order they were added; drawAddedIngredient shows the first
	  * four.
	  */
	 Array<Integer> ingredients = new Array<Integer>();
	 /**
	  * Positions within possibleMeals, not meal ids, gathered in falling order by addIngredient.
	  */
	 Array<Integer> mealsToRemove = new Array<Integer>();
	 
	private boolean mealContains (int meal, int ingredient){ //Returns whether meal has ingredient in its recipe
		// Starts at 1 so the leading meal-index entry is never taken for an ingredient.
		for (int i = 1; i < MEALS[meal].length; i++){
			if (MEALS[meal][i] == ingredient) { return true; }
		}
		return false;
	}
	private boolean addIngredient (int ingredient){ 
		boolean ingredientIsPartRecipe = false;
		mealsToRemove.clear();
		// The first ingredient fills possibleMeals with every meal whose recipe has it, and is
		// accepted when there is one.
		if (possibleMeals.size == 0){ //When empty add i
			for (int i = 0; i < MEALS.length; i++){
				if (mealContains (i, ingredient)){
					possibleMeals.add(i);
				}
			}
			// An ingredient that no meal uses leaves both lists empty and is refused, so it stays
			// in stock.
			if (possibleMeals.size > 0) ingredients.add(ingredient);
			return possibleMeals.size > 0;
		}
		else if (!ingredients.contains(ingredient, true)){
			for (int i = possibleMeals.size - 1; i >= 0; i--) {  //Loop through all possible meals
				if (mealContains (possibleMeals.get(i), ingredient)){  //If i is a possible meal containing ingredient
					ingredientIsPartRecipe = true;
				}
				else { mealsToRemove.add(i); }  //Select unused meals (backwards, because deleting meals)
			}
			// Meals are dropped only when at least one survives, so a wrong ingredient leaves the
			// current candidates unchanged.
			if (ingredientIsPartRecipe){
				ingredients.add(ingredient);
				for (int i = 0; i < mealsToRemove.size; i++){
					// Positions go from high to low, so each removal leaves the lower positions
					// still to remove valid. Example: candidates [0, 7, 9] plus SALAD keeps 7 and
					// removes position 2, then position 0.
					possibleMeals.removeIndex(mealsToRemove.get(i)); //Remove unused meals
				}
			}
		}
		return ingredientIsPartRecipe;
	}
	
	/**
	 * Every candidate already contains all accepted ingredients, and no recipe repeats one, so a
	 * match count equal to the recipe size means the bowl holds exactly that recipe. Example:
	 * after SUGAR then COLORIZER, cotton candy scores 2 of 2 and is made, while juice scores 2 of
	 * 4.
	 */
	private boolean completedMeal (){ //Checks for finished meal
		for (int i = 0; i < possibleMeals.size; i++){ //Loops through all possible meals
			int realMatches = 0;
			int nrIngredients = MEALS[possibleMeals.get(i)].length-1;
			for (int j = 1; j < nrIngredients+1; j++) { //Loops through meal's ingredients
				for (int k = 0; k < ingredients.size; k++) { //Loops through added ingredients 
					if (MEALS[possibleMeals.get(i)][j] == ingredients.get(k)){
						realMatches++;
					}
				}
			}
			if (nrIngredients == realMatches){ //If all ingredients of checked meal are found
				createdMeal (possibleMeals.get(i));
				// Clearing possibleMeals here ends the outer loop at once, so one tap makes at
				// most one meal; passing false keeps the used units consumed.
				emptyKitchenMachine(false);
			}
		}
		// The result is false on every path, and update ignores it.
		return false;
	}

	private void createdMeal(int meal) {
		smoke.start();
		if (game.soundOn) { a.cooking_doneS.play(); }
		game.addExperience (30);
		displayMeal = meal;              //Set drawing meal
		// A value of 2 gives one second at full opacity and one second of fading, because
		// drawDisplayMeal clamps alpha to 1 and subtracts delta each frame.
		displayMealAlpha = 2;            //Set drawing alpha
		displayFoodY = 0;                //Reset drawing y position
		shop.addFood(meal);              //Add it to inventory
	}

	Cooking(RenderGame game) {
		this.game = game;
		a = game.assets;
		batch = game.batch;
		shop = game.shop;

		smoke = new ParticleEffect();
		// The effect definition and its images are read from internal files; draw sets the
		// position again before each draw.
		smoke.load (Gdx.files.internal("data/createdMeal"), Gdx.files.internal("data"));
		smoke.setPosition(200, 200);
	}

	public void update(float d) {
		delta = d;
		// Scales the raw pointer to 480 by 800 and flips y. For example, on a 960 by 1600 screen a
		// touch at (480, 400) becomes (240, 600).
		x = ((float) Gdx.input.getX()) * 480 / Gdx.graphics.getWidth();
		y = ((float) (-Gdx.input.getY() + Gdx.graphics.getHeight())) * 800
				/ Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();

		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (justTouched) {
				System.out.println("x: " + x + " y: " + y);
			}
		}
		
		// Back is honoured only when game.delay is below zero, and it sets delay to 0.5 so the
		// next Back waits until that value drops again; this frame skips dragging and drawing.
		if (Gdx.input.isKeyPressed(Keys.BACK) && game.delay < 0) {
			leaveCooking();
			game.delay = 0.5f;
		} else {

			// Only a new tap is routed, and only to the first area in this chain that contains it.
			if (justTouched) {
				if (exitCookingCirc.contains(x, y)) { //Exits cooking
					leaveCooking();
				} else if (shortcutShopRect.contains(x, y)) {
					loadIngredientShop();
				}

				else if (prevRect.contains(x, y) || nextRect.contains(x, y)) {
					changeIngredientRow();
				} else if (shelf0Rect.contains(x, y)) {
					selectShelf(0);
				} else if (shelf1Rect.contains(x, y)) {
					selectShelf(1);
				} else if (shelf2Rect.contains(x, y)) {
					selectShelf(2);
				} else if (shelf3Rect.contains(x, y)) {
					selectShelf(3);
				} else if (createFoodCirc.contains(x, y)) { //if touched cooking machine
					completedMeal ();
				} else if (emptyKitchenMachineCirc.contains(x, y)) { 
					emptyKitchenMachine (true);
				}
			}
			// Runs every frame, even without a tap, so a held ingredient follows the finger and a
			// released one flies back.
			moveIngredient();
			draw();
		}
	}

	/**
	 * Unlike leaveCooking, it does not restore the room's wall and floor or show an interstitial;
	 * it passes control to the shop's ingredient page.
	 */
	private void loadIngredientShop() {
		active = false;
		game.miniGame = false;
		a.loadCooking(false);
		game.shop.loadShop(Shop.SHOP_INGREDIENT);	
	}

	/**
	 * With true, every accepted unit goes back to shop stock, undoing the decrement made at the
	 * drop; with false, as after a finished meal, the units stay used.
	 */
	private void emptyKitchenMachine (boolean returnIngredients){
		if (returnIngredients) { //Returns ingredients to shop
			for (int i = 0; i < ingredients.size; i++){
				shop.ingredientQuantity[ingredients.get(i)]++;
			}
		}
		ingredients.clear();
		possibleMeals.clear();
		mealsToRemove.clear();
	}
	private void changeIngredientRow() {
		// Scrolling is allowed only when slot 4 holds an ingredient, the same test that decides
		// whether drawIngredients shows the arrows.
		if (shop.ingredientArray[4] != -1) { //If at least 5 ingredients

			int totalIngredientRows = 0;
			// Scans down from the end for the last filled slot, whose row is the highest one.
			// Example: if the last filled slot is 9, rows 0 to 2 are reachable.
			for (int i = Shop.INGREDIENT_COST.length - 1; i > 0; i--) { // Figure out max. ingredient row to scroll to
				if (shop.ingredientArray[i] > -1) {
					totalIngredientRows = i / 4;
					break;
				}
			}
			if (prevRect.contains(x, y)) {  // If previous
				if (game.soundOn) { a.tapS.play(0.4f); } 
				ingredientRow--; //Scroll down
				// Both directions wrap, so stepping past either end lands on the other.
				if (ingredientRow < 0) { ingredientRow = totalIngredientRows; } //Reset max row
			} else if (nextRect.contains(x, y)) { // If next
				if (game.soundOn) { a.tapS.play(0.4f);	}
				ingredientRow++; //Scroll up
				if (ingredientRow > totalIngredientRows) { ingredientRow = 0; } //Reset to 0
			}

		}
	}

	private void selectShelf(int shelf) {
		// Example: shelf 2 on row 1 picks slot 6.
		int index = shelf + ingredientRow * 4;  //index serves as identifier, which is affected by the current row
		// A slot past the end, an empty slot (-1) or zero stock starts no drag.
		if (index < Shop.INGREDIENT_COST.length && shop.ingredientArray[index] > -1 &&
				shop.ingredientQuantity[shop.ingredientArray[index]] > 0) { //if ingredient exists
			startMovingIngredient (shelf, index);
		} 
	}

	public void loadCooking() {
		a.loadCooking(true);
		a.loadWall(-1);
		a.loadFloor(-1);
		game.miniGame = true;
		// miniGame and active are set together here and cleared together by leaveCooking and
		// loadIngredientShop.
		active = true;
	}

	private void leaveCooking() {
		active = false;
		game.miniGame = false;
		a.loadCooking(false);
		// Reloads the wall and floor stored for the current floor, replacing those that
		// loadCooking loaded.
		a.loadWall(game.wall[game.currentFloor]);
		a.loadFloor(game.floor[game.currentFloor]);
		game.showInterstitial ();
	}

	private void drawIngredients() {

		a.font.setScale(0.55f);
		// Shelf i shows slot ingredientRow*4 + i, centred at x = 98*i + 93 and scaled to 0.8 about
		// its middle; slots past the end of the shop list are skipped.
		for (int i = 0; i < 4; i++) {
			if (ingredientRow * 4 + i < Shop.INGREDIENT_COST.length) {
				if (shop.ingredientArray[ingredientRow * 4 + i] > -1) {

					TextureRegion tex = a.ingredientR[shop.ingredientArray[ingredientRow * 4 + i]];
					batch.draw(tex, i * 98 + 93 - a.w(tex) / 2,
							641, a.w(tex) / 2, a.h(tex) / 2,
							a.w(tex), a.h(tex),
							0.8f, 0.8f, 0);
					// The stock count is centred in a 200-wide box, which puts it near x = 99*i +
					// 95.
					a.font.drawWrapped(batch, Integer.toString(shop.ingredientQuantity[shop.ingredientArray[ingredientRow * 4 + i]]),
							i * 99 - 5, 645, 200, BitmapFont.HAlignment.CENTER);
				}
			}
		}

		if (shop.ingredientArray[4] > -1) {
			batch.draw(a.arrow_leftR, 5, 650, 0.6f * a.w(a.arrow_leftR), 0.6f
					* a.h(a.arrow_leftR));
			batch.draw(a.arrow_rightR, 445, 650, 0.6f * a.w(a.arrow_leftR), 0.6f
					* a.h(a.arrow_leftR));
		}

	}

	/**
	 * The origin matches where drawIngredients centres that shelf.
	 */
	private void startMovingIngredient(int shelf, int slot) {
		// The drag starts at the touch point.
		ingredientPos.x = x;
		ingredientPos.y = y;
		movingIngredient = shop.ingredientArray[slot];
		movingTexture = a.ingredientR[shop.ingredientArray[slot]];
		drawMovingIngredient = true;
		// Where the picture flies back to when it is not accepted into the bowl.
		ingredientOrig.x = 98 * shelf + 93;
		ingredientOrig.y = 641;
	}

	private void moveIngredient() {

		if (movingIngredient > -1) { // if moving ingredient
			if (isTouched) {  // and holding
				ingredientPos.x = x;
				ingredientPos.y = y;
			} else { // if not holding check if inside kitchen machine and add if so

				// Tests the position from the last frame the finger was down.
				if (bowlRect.contains(ingredientPos.x, ingredientPos.y)) { 
					if (addIngredient (movingIngredient)){
						shop.ingredientQuantity[movingIngredient]--;
						// Hiding the picture lets it return to its shelf unseen on later frames; a
						// refused or missed drop flies back in view instead.
						drawMovingIngredient = false;
					}
				} 
				// Release always ends the drag, so the return starts on the next frame.
				movingIngredient = -1; 
			}
		} else { // if this ingredient is the original (not moving)
			// Within 1 unit counts as home; this also keeps hyp above 1, so the division below
			// never divides by zero.
			if (ingredientPos.dst(ingredientOrig) > 1) { // if distance further than 1

				float dirX = ingredientOrig.x - ingredientPos.x;
				float dirY = ingredientOrig.y - ingredientPos.y;
				float hyp = (float) Math.sqrt(dirX * dirX + dirY * dirY);
				dirX /= hyp;
				dirY /= hyp;

				// Within 15 units the speed drops from 600 to 50 units a second. At 60 frames a
				// second that is 10 units a frame far out and under 1 near home.
				if (ingredientPos.dst(ingredientOrig) < 15) {
					ingredientPos.x += delta * dirX * (RETURN_SPEED / 12f); // speed is lower when
																			// closer to origin
					ingredientPos.y += delta * dirY * (RETURN_SPEED / 12f);
				} else {
					ingredientPos.x += delta * dirX * RETURN_SPEED; // speed is higher when
																	// far from origin
					ingredientPos.y += delta * dirY * RETURN_SPEED;
				}

				if (ingredientPos.dst(ingredientOrig) <= 1) {
					drawMovingIngredient = false;
				}
			}
		}
	}

	public void draw() {
		batch.begin();
		// The full-screen background is drawn opaque with blending off, and blending is restored
		// for the layered parts.
		batch.disableBlending();
		batch.draw(a.cookingR, 0, 0, 480, 800);
		batch.enableBlending();
		drawIngredients();

		if (!smoke.isComplete()){ //Draw smoke
			smoke.setPosition(220, 470);
			smoke.draw(batch, delta);			
		}
		// Draw order sets the layering: the rising meal goes under the bowl, the added ingredients
		// over it, and the held ingredient over both.
		drawDisplayMeal ();
		batch.draw(a.bowlR, 192, 350, a.w(a.bowlR), a.h(a.bowlR));
		// Four slots in a 2 by 2 grid over the bowl show ingredients in the order they were added.
		drawAddedIngredient(0, 260, 445);
		drawAddedIngredient(1, 335, 445);
		drawAddedIngredient(2, 260, 390);
		drawAddedIngredient(3, 335, 390);
		if (drawMovingIngredient) {
			batch.draw(movingTexture, ingredientPos.x - a.w(movingTexture) / 2,
					ingredientPos.y, a.w(movingTexture), a.h(movingTexture));
		}
		
		batch.draw(a.shortcut_ingredientsR, 2, 724, a.w(a.shortcut_ingredientsR) * 0.95f, 
				a.h(a.shortcut_ingredientsR) * 0.95f);
		batch.draw(a.exitButtonR, 420, 740, a.w(a.exitButtonR), a.h(a.exitButtonR));
		drawRecipes();		
		batch.end();
	}

	private void drawRecipes() {
		// The left recipe is centred at x 128, and the right one at x 354.
		batch.draw(a.foodR[recipePage], 128 - a.w(a.foodR[recipePage]) / 2, 
				249 - a.h(a.foodR[recipePage]) / 2, a.w(a.foodR[recipePage]), a.h(a.foodR[recipePage]));

		for (int i = 1; i < MEALS[recipePage].length; i++){			
			int ing = MEALS[recipePage][i];
			// The first two ingredients share the top row, 100 apart. With three ingredients
			// (array length 4) the third is centred at 130 between them; otherwise the third and
			// fourth fill the lower row at 80 and 180.
			if (i < 3){
				batch.draw(a.ingredientR[ing], (i-1)*100 + 80 - a.w(a.ingredientR[ing]) / 2, 
						161 - a.h(a.ingredientR[ing]) / 2,
						a.w(a.ingredientR[ing]) / 2, a.h(a.ingredientR[ing]) / 2,
						a.w(a.ingredientR[ing]), a.h(a.ingredientR[ing]), 
						0.75f, 0.75f, 0);
			}
			else {
				if (MEALS[recipePage].length == 4){
					batch.draw(a.ingredientR[ing], (i-3)*100 + 130 - a.w(a.ingredientR[ing]) / 2, 
							92 - a.h(a.ingredientR[ing]) / 2,
							a.w(a.ingredientR[ing]) / 2, a.h(a.ingredientR[ing]) / 2,
							a.w(a.ingredientR[ing]), a.h(a.ingredientR[ing]), 
							0.75f, 0.75f, 0);
				}	
				else {
					batch.draw(a.ingredientR[ing], (i-3)*100 + 80 - a.w(a.ingredientR[ing]) / 2, 
							92 - a.h(a.ingredientR[ing]) / 2,
							a.w(a.ingredientR[ing]) / 2, a.h(a.ingredientR[ing]) / 2,
							a.w(a.ingredientR[ing]), a.h(a.ingredientR[ing]), 
							0.75f, 0.75f, 0);	
				}			
			}
		}
		// The right-hand recipe is drawn only when recipePage + 1 is a valid meal.
		if (MEALS.length > recipePage+1){
			batch.draw(a.foodR[recipePage +1], 354 - a.w(a.foodR[recipePage+1]) / 2, 
					249 - a.h(a.foodR[recipePage+1]) / 2, a.w(a.foodR[recipePage+1]), a.h(a.foodR[recipePage+1]));	
			
			for (int i = 1; i < MEALS[recipePage+1].length; i++){			
				int ing = MEALS[recipePage+1][i];
				if (i < 3){
					// Same layout as the left recipe, shifted 224 units to the right.
					batch.draw(a.ingredientR[ing], (i-1)*100 + 304 - a.w(a.ingredientR[ing]) / 2, 
							161 - a.h(a.ingredientR[ing]) / 2,
							a.w(a.ingredientR[ing]) / 2, a.h(a.ingredientR[ing]) / 2,
							a.w(a.ingredientR[ing]), a.h(a.ingredientR[ing]), 
							0.75f, 0.75f, 0);
				}
				else {
					if (MEALS[recipePage+1].length == 4){
						batch.draw(a.ingredientR[ing], (i-3)*100 + 354 - a.w(a.ingredientR[ing]) / 2, 
								92 - a.h(a.ingredientR[ing]) / 2,
								a.w(a.ingredientR[ing]) / 2, a.h(a.ingredientR[ing]) / 2,
								a.w(a.ingredientR[ing]), a.h(a.ingredientR[ing]), 
								0.75f, 0.75f, 0);
					}	
					else {
						batch.draw(a.ingredientR[ing], (i-3)*100 + 304 - a.w(a.ingredientR[ing]) / 2, 
								92 - a.h(a.ingredientR[ing]) / 2,
								a.w(a.ingredientR[ing]) / 2, a.h(a.ingredientR[ing]) / 2,
								a.w(a.ingredientR[ing]), a.h(a.ingredientR[ing]), 
								0.75f, 0.75f, 0);				
					}			
				}
			}
		}
		//Draw arrows
		batch.draw(a.arrow_rightR, 420, 238, a.w(a.arrow_rightR)*0.7f, a.h(a.arrow_rightR)*0.7f);
		batch.draw(a.arrow_leftR, 24, 238, a.w(a.arrow_leftR)*0.7f, a.h(a.arrow_leftR)*0.7f);

		// With 10 meals, pages is 4, so recipePage cycles 0, 2, 4, 6, 8 and wraps at both ends.
		int pages = (MEALS.length - 1) / 2;
		// Page taps are handled while drawing, so a change shows from the next frame.
		if (justTouched){
			if (prevRecipeCirc.contains(x, y)){ //If clicked left arrow
				if (game.soundOn) { a.pageS.play(0.6f);	}
				recipePage -= 2;                  //Draw 2 recipes to the left
				if (recipePage < 0) { recipePage = pages*2;	} // reset recipe page
			}
			else if(nextRecipeCirc.contains(x, y)) { //If clicked right arrow
				if (game.soundOn) { a.pageS.play(0.6f);	}
				recipePage += 2;
				if (recipePage > pages*2){ recipePage = 0; }
			}
		}
	}

	private void drawDisplayMeal (){
		// displayFoodY rises 80 units a second and alpha is clamped to the range 0 to 1, so the
		// picture keeps rising while it fades.
		if (displayMealAlpha > 0){
			displayMealAlpha -= delta;
			displayFoodY += delta*80;
			float alpha = displayMealAlpha;
			if (alpha > 1) { alpha = 1; }
			if (alpha < 0) { alpha = 0; }
			batch.setColor(1, 1, 1, alpha);
			batch.draw(a.foodR[displayMeal], 305 - a.w(a.foodR[displayMeal]) / 2,
					484 + displayFoodY - a.h(a.foodR[displayMeal]), 
					a.w(a.foodR[displayMeal]), a.h(a.foodR[displayMeal]));
			// Restores full opacity so later draws in the same batch are not faded.
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	
	private void drawAddedIngredient (int slot, float centerX, float centerY){
		// Slots beyond the accepted count draw nothing.
		if (ingredients.size > slot){
			int i = ingredients.get(slot);
			batch.draw(a.ingredientR[i], centerX - a.w(a.ingredientR[i]) / 2, 
					centerY - a.h(a.ingredientR[i]) / 2,
					a.w(a.ingredientR[i]) / 2, a.h(a.ingredientR[i]) / 2,
					a.w(a.ingredientR[i]), a.h(a.ingredientR[i]), 
					0.6f, 0.6f, 0);			
		}
	}
}
