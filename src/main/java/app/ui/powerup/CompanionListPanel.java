/*
 * A scrollable panel listing companion cards two per row inside a framed background. populate
 * builds one CompanionCard for each companion definition in GameData, all sharing one
 * SkeletonRenderer. It stacks the rows in a vertical group under a small spacer and wraps that
 * group in a ScrollPane that scrolls only vertically and fills the panel. refreshCards has each
 * card re-read its profile state.
 */
package app.ui.powerup;

import app.core.GameData;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.core.ui.BaseScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.CompanionDefinition;

import java.util.LinkedList;

public class CompanionListPanel extends PreferredSizeLabel {
	FramePanel				listScroll;
	VerticalGroup						scrollWrapper;
	HorizontalGroup						curr;

	LinkedList<CompanionCard>	items	= new LinkedList<>();

	private Color	FRAME_COLOR	= new Color(0.29f, 0.52f,
																		0.86f, 1f);

	public void populate(GameData data, float width, CompanionShopScreen screen) {

		setHeight(width);

		scrollWrapper = new VerticalGroup();

		listScroll = new FramePanel(data.textureStore);

		float spacing = getHeight() * 0.03f;
		scrollWrapper.space(spacing);

		PreferredSizeLabel padding = new PreferredSizeLabel(
				getHeight() * 0.1f, getHeight() * 0.01f);

		scrollWrapper.addActor(padding);
		
		SkeletonRenderer stats = new SkeletonRenderer();

		// col counts cards in the current row: at 0 a new row starts and a spacer follows the
		// first card, and after the second card the row is packed and col resets.
		int col = 0;
		for (int index = 0; index < data.companions.size(); ++index) {

			CompanionDefinition item = data.companions.get(index);

			if (col == 0) {
				curr = new HorizontalGroup();
				scrollWrapper.addActor(curr);
			}
			
			CompanionCard card = new CompanionCard(item, screen.smallFont);
			card.init(width * 0.28f, data, stats, screen);
			items.add(card);

			curr.addActor(card);

			if (col == 0) {
				curr.addActor(new PreferredSizeLabel(getHeight() * 0.1f, 0));
			}

			col++;
			if (col == 2) {
				curr.pack();
				col = 0;
			}
		}

		// Width is 2.4 card widths, so at least one companion must exist or get(0) throws.
		setWidth(items.get(0).getWidth() * 2.4f);

		// Packs the last row again so an odd final card, whose row was never packed in the loop,
		// is laid out.
		curr.pack();
		scrollWrapper.pack();

		ScrollPane scroller = new ScrollPane(scrollWrapper);
		scroller.setScrollingDisabled(true, false);
		scroller.setFillParent(true);

		addActor(scroller);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		listScroll.style = 4;
		listScroll.drawActor(this);
		listScroll.sizeScale = 0.6f;
		listScroll.tint.set(Color.WHITE);
		// The frame is fitted to this actor's bounds, then made 1.1% taller and lowered by 0.4% of
		// the height before drawing behind the list.
		listScroll.height += 0.011f * getHeight();
		listScroll.y -= 0.004f * getHeight();
		listScroll.draw(batch, 1);
		super.draw(batch, parentAlpha);
	}
	
	public void refreshCards(BaseScreen screen) {

		for (CompanionCard card : items) {
			card.refresh(screen);
		}

	}
}
