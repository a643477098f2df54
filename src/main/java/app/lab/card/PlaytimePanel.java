/*
 * Shows the player's play time in a framed box and counts up live. The shown value is the saved
 * playTime plus the time act has added up since the panel was created. draw sets up its own
 * FramePanel for this actor's bounds, then writes the formatted clock text.
 */
package app.lab.card;

import app.core.ui.BaseScreen;
import app.dialog.DialogBase;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import app.core.GameUtils;

public class PlaytimePanel extends PreferredSizeLabel {
	BaseScreen game;

	public PlaytimePanel(BaseScreen game) {
		this.game = game;
		clipper = new FramePanel(game.game.textureStore);
		font = game.smallFont;
	}

	/**
	 * Time since creation, added to the saved value at draw. It is not written back to the profile
	 * here.
	 */
	float elapsed;

	@Override
	public void act(float delta) {
		elapsed += delta;
	}

	FramePanel clipper;
	BitmapFont font;

	public void layout(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public void draw(Batch batch, float alpha) {
		clipper.style = 1;
		clipper.sizeScale = 0.4f;
		clipper.tint.set(FramePanel.midBlue);

		clipper.drawActor(this);
		clipper.draw(batch, 0);

		font.setColor(DialogBase.whiteColor);

		// Truncated to a whole number: a saved 3600 plus 12.7 elapsed gives 3612.
		int time = (int) (game.hub.profile.data.playTime + elapsed);

		String text = game.game.bundle.format("t_playtime", GameUtils.formatClock(time));

		// The text top sits at 60% of the height, 3% in from the left edge.
		font.draw(batch, text, getX() + getWidth() * 0.03f, getY() + getHeight() * 0.6f);
	}
}
