/*
 * Handles a click on a level button by selecting the matching stage on the world map and moving
 * globby straight to it. It then marks arrival, plays the travel sound, records the index as the
 * current and focused stage, and closes the travel panel.
 */
package app.core.ui;

import app.map.MapCell;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MapTravelListener extends ClickListener {

    final WorldMapScreen game;
    final LevelButton button;
    final int index;
    final TravelPanel mapScreen;

     MapTravelListener(LevelButton button, WorldMapScreen game, int i, TravelPanel mapScreen) {


        this.button = button;
        this.game = game;
        this.index = i;
        this.mapScreen = mapScreen;


    }

    @Override
    public void clicked(InputEvent event, float x, float y) {

        MapCell mapCell = game.getStageById(index);


        game.selectStage(mapCell);


        // Globby jumps to its target rather than walking there, which is why globbyArrived can be
        // set at once. The target is read after selectStage has run.
        game.globby.x = (game.globby.getTargetX());

        game.globby.y = (game.globby.getTargetY());

        game.globbyArrived = true;
        game.game.playSound("map_travel.mp3", 1);


        // The assignment runs first, so currentStage and focusedStage both end up referring to the
        // clicked index.
        game.focusedStage = game.getStageById(game.currentStage = index);

        mapScreen.close();

    }


}
