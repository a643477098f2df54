package app.ui.powerup;

import app.core.GameData;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.core.ui.BaseScreen;
import c.d.a.d.Color;
import c.d.a.g.a.a.O;
import c.d.a.g.a.a.d_2;
import c.d.a.g.a.a.m;
import c.e.a.z;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.CompanionDefinition;

import java.util.LinkedList;

/**
 * Scrollable grid of companion cards, two per row with a spacer between them.
 */
public class CompanionListPanel extends PreferredSizeLabel {
	FramePanel				listScroll;
	O						scrollWrapper;
	d_2						curr;

	LinkedList<CompanionCard>	items	= new LinkedList<>();

	private Color	FRAME_COLOR	= new Color(0.29f, 0.52f,
																		0.86f, 1f);

	public void populate(GameData data, float width, CompanionShopScreen screen) {

		b(width);

		scrollWrapper = new O();

		listScroll = new FramePanel(data.textureStore);

		float spacing = t() * 0.03f;
		scrollWrapper.g(spacing);

		PreferredSizeLabel padding = new PreferredSizeLabel(
				t() * 0.1f, t() * 0.01f);

		scrollWrapper.b(padding);
		
		z stats = new z();

		int col = 0;
		for (int index = 0; index < data.companions.size(); ++index) {

			CompanionDefinition item = data.companions.get(index);

			if (col == 0) {
				curr = new d_2();
				scrollWrapper.b(curr);
			}
			
			CompanionCard card = new CompanionCard(item, screen.overlayTexture);
			// All cards share one z instance and the screen's font.
			card.init(width * 0.28f, data, stats, screen);
			items.add(card);

			curr.b(card);

			if (col == 0) {
				curr.b(new PreferredSizeLabel(t() * 0.1f, 0));
			}

			col++;
			if (col == 2) {
				curr.Q();
				col = 0;
			}
		}

		// Needs at least one companion: with none, items.get(0) throws.
		c(items.get(0).C() * 2.4f);

		// The loop leaves the last row open when the count is odd, so Q runs again here.
		curr.Q();
		scrollWrapper.Q();

		m scroller = new m(scrollWrapper);
		scroller.b(true, false);
		scroller.c(true);

		b(scroller);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		listScroll.style = 4;
		listScroll.fitTo(this);
		listScroll.sizeScale = 0.6f;
		listScroll.tint.c(Color.a);
		// These offsets are applied after fitTo on every frame, adjusting the fitted bounds.
		listScroll.height += 0.011f * t();
		listScroll.y -= 0.004f * t();
		listScroll.draw(batch, 1);
		super.draw(batch, parentAlpha);
	}
	
	public void refreshCards(BaseScreen screen) {

		for (CompanionCard card : items) {
			card.refresh(screen);
		}

	}
}
