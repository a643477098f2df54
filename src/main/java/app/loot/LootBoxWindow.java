/*
 * A dialog that presents the loot box. It shows a description, an idle Spine box, a table of drop
 * chances per rarity taken from LootTable, and buttons to open the box or get more vitamins.
 * buildLayout must run before the dialog is shown. Which buttons appear depends on whether the
 * profile holds at least 8 vitamins. act fades the surrounding DelayedPanel along with the
 * dialog's glow, and draw renders the background bands, the chance table, the text and the Spine.
 * onReleased closes the dialog and then either scrolls the shop to bundles or opens a LootScreen.
 */
package app.loot;

import app.core.GameData;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.core.ui.GameState;
import app.core.ui.ShopScreen;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.LinkedList;
import java.util.Locale;

public class LootBoxWindow extends AnimatedDialog implements ButtonListener {

	CardActor openButton;
	CardActor moreButton;
	String descText;
	String chanceTitle;
	String prizeTitle;
	float titleX;
	float windowHeight;
	float prizeWidth;

	SpineAnimator lootSpine;
	
	/**
	 * One row for each rarity pool whose hasCards() is true, in rarity order -1 to 3; filled by
	 * buildLayout and drawn as the chance table.
	 */
	private LinkedList<LootPool> rewardRows = new LinkedList<LootPool>();
    SkeletonRenderer spineRenderer = new SkeletonRenderer();
	
	ShopScreen shop;
	
	public LootBoxWindow(GameData pgame, GameState hub, ShopScreen shop) {
		super(pgame, hub, shop);
	
		this.shop = shop;
		
	}
	
	@Override
	public void onClosing() {
		startFadeOut();
	}

	/**
	 * Size is set before centerOnScreen so that the centering uses it, and titleX reads getX only
	 * after centering.
	 */
	public void buildLayout() {
		
		windowHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		
		setWidth( 1.1f * GameState.getBaseSize());
		setHeight(windowHeight * 0.8f);
		
		centerOnScreen();
		
		title = game.bundle.get("loot_title").toUpperCase();
		
		descText = game.bundle.format("loot_desc", (int) shop.hub.services.getConfigValue("items_loot"));

        GlyphLayout layout =  new GlyphLayout();
		
		layout.setText(font, descText);
		
		// Centres descText, not the title, horizontally in the window.
		titleX = getX() + getWidth() * 0.5f - layout.width / 2f;
		titleOffset = 0.935f;

		lootSpine = new SpineAnimator();
		lootSpine.loadSpine(shop.game, "lootbox", "default", 1f, com.badlogic.gdx.Gdx.graphics.getHeight() * 0.00088f, false);
		lootSpine.play("idle");
		// Placed once, in absolute coordinates taken from the position at this moment; act only
		// advances and reapplies it.
		lootSpine.skeleton.setPosition( this.getX() + this.getWidth() * 0.24f , this.getY() + this.getHeight() * 0.42f);
		lootSpine.apply();
		
		addCloseButton(game, 0.6f).setListener(this);
		
		// Background colour bands that draw hands to the renderer.
		effects.add(new Segment(0.12f, FramePanel.darkBlue));
		effects.add(new Segment(0.755f, FramePanel.midBlue));
		effects.add(new Segment(0.11f, FramePanel.lightBlue));
		
		openButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), "8", getWidth() * 132f/601f, dialogDef.game, dialogDef.smallFont, dialogDef.game.textureStore.getRegion("iconvit"));
		
		// Both buttons are vertically centred on 11% of the window height.
		openButton.setY(this.getHeight() * 0.11f - openButton.getHeight() / 2);
		openButton.setListener(this);
		openButton.scale = 0.6f;
		openButton.textScale = 0.75f;
		openButton.iconOffsetX = 0.45f;
		openButton.labelOffsetX = -0.1f;
		openButton.labelOffsetY = -0.04f;
		
		moreButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_more_vits"), getWidth() * 132f/601f, dialogDef.game, dialogDef.smallFont);
		moreButton.setListener(this);
		moreButton.layoutWrappedText();
		moreButton.setY( openButton.getY());
		moreButton.setX( this.getWidth() * 0.7454243f - moreButton.getWidth() / 2);

		// enough vitamins: the open button takes the right slot, otherwise it is disabled and the "more" button is shown
		if(screen.profile.data.vitamins >= 8) {
			openButton.setX( this.getWidth() * 0.7454243f - openButton.getWidth() / 2);
			openButton.setEnabled(true);
			openButton.background = dialogDef.game.getIconSprite("btn_basic");
		} else {
			openButton.setX( this.getWidth() * 0.2579035f - openButton.getWidth() / 2);
			openButton.setEnabled(false);
			openButton.background = dialogDef.game.getIconSprite("btn_basic_bc");
			// The "more" button is only added when the player is short of vitamins.
			this.addActor(moreButton);
		}
		
		// The open button is added in both cases; when it is disabled, it stays in the left slot
		// with the greyed background.
		this.addActor(openButton);
		
		LootTable table = new LootTable();

		// Rarity ids -1 to 3 match the five default LootTable entries, so findEntry finds an entry
		// for each of them.
		for(int i = -1; i <= 3; i++) {
			LootPool pool = new LootPool(shop, i);

			LootEntry entry = table.findEntry(i);
			
			// Locale.ROOT keeps '.' as the decimal separator; e.g. rarity 2 gives 5/75 = 0.0667,
			// shown as "6.67%".
			pool.title = String.format(Locale.ROOT , "%.2f", table.getChance(i) * 100);
			pool.title += "%";
			
			pool.subtitle = game.bundle.get(entry.key);

			layout.setText(font, pool.subtitle);
			// The measured subtitle width, which draw uses to right-align the subtitle.
			pool.weight = layout.width;
			
			if(pool.hasCards()) {
				rewardRows.add(pool);
			}
		}
		
		chanceTitle = game.bundle.get("loot_chance").toUpperCase();
		prizeTitle = game.bundle.get("loot_prize").toUpperCase();

		layout.setText(font, prizeTitle);
		prizeWidth = layout.width;
		
		// Logged each time buildLayout runs.
		shop.hub.services.logEvent("loot_opened");
	}

	@Override
	public void act(float alpha) {
		super.act(alpha);
		// Requires transition to be set already, as LootBoxOpenListener does; the backdrop's alpha
		// follows glow at double its value.
		transition.alpha = glow*2;

		lootSpine.advance(alpha, 1f  );
		lootSpine.apply();
		
	}

    @Override
    public void draw(Batch batch, float alpha) {

        // In every state other than 2002, the screen is cleared first and the frame is drawn last.
        if (state != 2002) {
            clearScreen(batch, dialogDef.hub);
        }

        // The bands apply only to the dialog's own background pass and are cleared right after it.
        renderer.segments = effects;
        super.draw(batch, alpha);
        renderer.segments = null;
		
		float startY = getY() + this.getHeight() * 0.556f;
		float delta = this.getHeight() * 0.09f;
		float rowHeight = this.getHeight() * 0.055f;
		float rowDelta = this.getHeight() * 0.02f;
		float startX = getX() + this.getWidth() * 0.66f;
		
		batch.setColor(Color.WHITE);

		font.setColor(Color.WHITE);
		font.setColor(Color.YELLOW);

		// The header uses row index -1.2 (the "- -1.2f" term), which places it 1.2 row pitches
		// above row 0; e.g. with height 800 the pitch is 44 + 16 = 60, so the header sits 72 above
		// the first row.
		font.draw(batch, chanceTitle, 1.15f * delta + startX + rowDelta, startY + 0.64f * delta - -1.2f * (rowHeight + rowDelta));
		font.setColor(Color.WHITE);
		font.draw(batch, prizeTitle, startX + 1.25f * delta - rowDelta * 1.2f - prizeWidth, startY + 0.64f * delta - -1.2f * (rowHeight + rowDelta));
		
		for(int i = 0; i < rewardRows.size(); i++) {
			LootPool pool = rewardRows.get(i);
			font.setColor(Color.YELLOW);
			font.draw(batch, pool.title, 1.15f * delta + startX + rowDelta, startY + 0.64f * delta - i * (rowHeight + rowDelta));
			font.setColor(Color.WHITE);
			// Chance text starts at a fixed left edge, while the subtitle ends at startX + 1.25 *
			// delta - 1.2 * rowDelta because its measured width is subtracted, so both columns
			// stay aligned.
			font.draw(batch, pool.subtitle, startX + 1.25f * delta - pool.weight - rowDelta * 1.2f, startY + 0.64f * delta - i * (rowHeight + rowDelta));
		}
		
		font.draw(batch, descText, titleX, getY() + this.getHeight() * 0.8f);
		
		spineRenderer.draw(batch, lootSpine.skeleton);
		
		if (state != 2002)

			drawFrame(batch, dialogDef.hub);
	}

	@Override
	public void onPressed(FadeButton button) {
		
	}

	@Override
	public void onReleased(FadeButton button) {
		
		// Every closing path calls onClosing, which starts the fade-out.
		if(this.moreButton == button) {
			this.onClosing();
			shop.footer.scrollToBundles();
		}
		
		if(this.closeButton == button) {
			onClosing();
		}
		
		if(this.openButton == button) {
			onClosing();
			// The LootScreen is initialised before it goes on the hub stage and is recorded as the
			// shop's pending popup.
			LootScreen dialog = new LootScreen(shop, 8);
			
			dialog.init();
			shop.hub.stage.addActor(dialog);

			shop.pendingPopup = dialog;
		}
		
	}

}
