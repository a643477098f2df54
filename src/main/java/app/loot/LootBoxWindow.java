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
import c.d.a.d.b_2;
import c.e.a.z;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.d_2;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Dialog listing the loot chances, with a button that opens a box for 8 coins.
 */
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
	
	private LinkedList<LootPool> rewardRows = new LinkedList<LootPool>();
    z spineRenderer = new z();
	
	ShopScreen shop;
	
	public LootBoxWindow(GameData pgame, GameState hub, ShopScreen shop) {
		super(pgame, hub, shop);
	
		this.shop = shop;
		
	}
	
	@Override
	public void onClosing() {
		startFadeOut();
	}

	public void buildLayout() {
		
		windowHeight = c.d.a.g_2.b.getHeight();
		
		c( 1.1f * GameState.scale());
		b(windowHeight * 0.8f);
		
		refresh();
		
		title = game.bundle.a("loot_title").toUpperCase();
		
		descText = game.bundle.a("loot_desc", (int) shop.hub.analytics.getValue("items_loot"));

        d_2 layout =  new d_2();
		
		layout.a(font, descText);
		
		// Centres the description: the dialog midpoint minus half the text's layout width.
		titleX = D() + C() * 0.5f - layout.b / 2f;
		titleOffset = 0.935f;

		lootSpine = new SpineAnimator();
		lootSpine.loadSpine(shop.game, "lootbox", "default", 1f, c.d.a.g_2.b.getHeight() * 0.00088f, false);
		lootSpine.play("idle");
		lootSpine.skeleton.a( this.D() + this.C() * 0.24f , this.E() + this.t() * 0.42f);
		lootSpine.apply();
		
		addButton(game, 0.6f).setListener(this);
		
		effects.add(new Segment(0.12f, FramePanel.TOP));
		effects.add(new Segment(0.755f, FramePanel.MIDDLE));
		effects.add(new Segment(0.11f, FramePanel.BOTTOM));
		
		// The "8" label must match the coin check below and the LootScreen amount.
		openButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), "8", C() * 132f/601f, dialogDef.game, dialogDef.host, dialogDef.game.textureStore.b("iconvit"));
		
		openButton.e(this.t() * 0.11f - openButton.t() / 2);
		openButton.setListener(this);
		openButton.scale = 0.6f;
		openButton.textScale = 0.75f;
		openButton.iconOffsetX = 0.45f;
		openButton.labelOffsetX = -0.1f;
		openButton.labelOffsetY = -0.04f;
		
		moreButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.a("bt_more_vits"), C() * 132f/601f, dialogDef.game, dialogDef.host);
		moreButton.setListener(this);
		moreButton.layoutWrappedText();
		moreButton.e( openButton.E());
		moreButton.d( this.C() * 0.7454243f - moreButton.C() / 2);

		// enough coins: the open button takes the right slot, otherwise it is disabled and the "more" button is shown
		if(screen.save.data.coins >= 8) {
			openButton.d( this.C() * 0.7454243f - openButton.C() / 2);
			openButton.setEnabled(true);
			openButton.background = dialogDef.game.getIconSprite("btn_basic");
		} else {
			openButton.d( this.C() * 0.2579035f - openButton.C() / 2);
			openButton.setEnabled(false);
			openButton.background = dialogDef.game.getIconSprite("btn_basic_bc");
			// The "more" button is only added when the player is short of coins.
			this.b(moreButton);
		}
		
		this.b(openButton);
		
		LootTable table = new LootTable();

		// Ids -1 to 3 must each have an entry in LootTable, because findEntry returns null for any
		// other id.
		for(int i = -1; i <= 3; i++) {
			LootPool pool = new LootPool(shop, i);

			LootEntry entry = table.findEntry(i);
			
			// For example, weight 22 out of a total of 75 gives "29.33%".
			pool.title = String.format(Locale.ROOT , "%.2f", table.getChance(i) * 100);
			pool.title += "%";
			
			pool.subtitle = game.bundle.a(entry.key);

			layout.a(font, pool.subtitle);
			// weight holds the subtitle's text width here, which is used to right-align it.
			pool.weight = layout.b;
			
			if(pool.hasCards()) {
				// Only pools with cards get a row. Rows are placed by list index, so skipped pools
				// leave no gaps.
				rewardRows.add(pool);
			}
		}
		
		chanceTitle = game.bundle.a("loot_chance").toUpperCase();
		prizeTitle = game.bundle.a("loot_prize").toUpperCase();

		layout.a(font, prizeTitle);
		prizeWidth = layout.b;
		
		shop.hub.analytics.track("loot_opened");
	}

	@Override
	public void a(float alpha) {
		super.a(alpha);
		// The wrapping panel fades in at twice the dialog's glow.
		transition.alpha = glow*2;

		lootSpine.advance(alpha, 1f  );
		lootSpine.apply();
		
	}

    @Override
    public void a(a_2 batch, float alpha) {

        // clearScreen and drawFrame are both skipped in state 2002.
        if (state != 2002) {
            clearScreen(batch, dialogDef.hub);
        }

        renderer.segments = effects;
        super.a(batch, alpha);
        renderer.segments = null;
		
		float startY = E() + this.t() * 0.556f;
		float delta = this.t() * 0.09f;
		float rowHeight = this.t() * 0.055f;
		float rowDelta = this.t() * 0.02f;
		float startX = D() + this.C() * 0.66f;
		
		batch.a(b_2.a);

		font.a(b_2.a);
		font.a(b_2.t);

		// Subtracting a negative puts the header 1.2 rows above row 0.
		font.a(batch, chanceTitle, 1.15f * delta + startX + rowDelta, startY + 0.64f * delta - -1.2f * (rowHeight + rowDelta));
		font.a(b_2.a);
		font.a(batch, prizeTitle, startX + 1.25f * delta - rowDelta * 1.2f - prizeWidth, startY + 0.64f * delta - -1.2f * (rowHeight + rowDelta));
		
		for(int i = 0; i < rewardRows.size(); i++) {
			LootPool pool = rewardRows.get(i);
			font.a(b_2.t);
			font.a(batch, pool.title, 1.15f * delta + startX + rowDelta, startY + 0.64f * delta - i * (rowHeight + rowDelta));
			font.a(b_2.a);
			// The subtitle ends at a fixed right edge by subtracting its stored width.
			font.a(batch, pool.subtitle, startX + 1.25f * delta - pool.weight - rowDelta * 1.2f, startY + 0.64f * delta - i * (rowHeight + rowDelta));
		}
		
		font.a(batch, descText, titleX, E() + this.t() * 0.8f);
		
		spineRenderer.a(batch, lootSpine.skeleton);
		
		if (state != 2002)

			drawFrame(batch, dialogDef.hub);
	}

	@Override
	public void onPressed(FadeButton button) {
		
	}

	@Override
	public void onReleased(FadeButton button) {
		
		if(this.moreButton == button) {
			this.onClosing();
			shop.footer.refresh();
		}
		
		if(this.closeButton == button) {
			onClosing();
		}
		
		if(this.openButton == button) {
			// This window is closed before the LootScreen is added and recorded as the pending
			// popup.
			onClosing();
			LootScreen dialog = new LootScreen(shop, 8);
			
			dialog.refresh();
			shop.hub.stage.a(dialog);

			shop.pendingPopup = dialog;
		}
		
	}

}
