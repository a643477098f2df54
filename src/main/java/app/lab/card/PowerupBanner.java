package app.lab.card;

import app.battle.board.BannerLabel;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Banner that adds a PowerupPanel when started.
 */
public class PowerupBanner extends BannerLabel {
	PowerupPanel powerupPanel;

	public PowerupBanner(UpgradeScreen companions) {
		super(companions);
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
	}

	@Override
	public void start(float height, float width) {
		super.start(height, width);

		powerupPanel = new PowerupPanel(context, this);

		// A new panel with four slots per row is built on each start call, sized and placed from
		// the height and width given.
		powerupPanel.build(context.game, width * 0.9f, height * 0.8f, 4);
		powerupPanel.setX(width * 0.05f);
		powerupPanel.setY(height * 0.15f);

		addActor(powerupPanel);

	}
}
