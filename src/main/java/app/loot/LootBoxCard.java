package app.loot;

import app.core.MathUtil;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.ShopScreen;
import c.e.a.z;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.C;

/**
 * Shop card for the loot box. The card floats above its shadow and drops onto it as pressProgress
 * rises.
 */
public class LootBoxCard extends FadeButton {

	float iconWidth;
	float iconHeight;
	
	ShopScreen game;
	s cardTexture;
	b_2 font;
	float shadowOffset; // of the card relative to the shadow (background)
	
	s vitIcon;
	s sparkTexture;
	java.lang.String vitAmount;
	java.lang.String lootBoxTitle;
	SpineAnimator boxSpine;
	FramePanel panel;
	float savedX, savedY;
	
	C bounds = new C(D(), E());
	c.d.a.d.b_2 highlightColor = new c.d.a.d.b_2(0.93f, 0.78f, 0.24f,
			1f);

    z spineRenderer = new z();

	public LootBoxCard(ShopScreen game) {
		this.game = game;
		this.font = game.overlayTexture;
	}

    d_2 glyphLayout = new d_2();

	@Override
	public void a(float alpha) {
		super.a(alpha);
		boxSpine.advance(alpha, 0.5f);
		
		// After "idle", "idle2" follows with about a one-in-three chance (random above 0.66).
		// "idle2" always returns to "idle".
		if(boxSpine.isAnimationFinished("idle")) {
			String animName = "idle";
			if(MathUtil.random() > 0.66f) {
				animName = "idle2";
			}
			boxSpine.setAnimation( animName , false);
		} else 
			if(boxSpine.isAnimationFinished("idle2")) {
				boxSpine.setAnimation("idle"  , false);
			}
	}
	
	/**
	 * Must run before the first act or draw, because boxSpine and the textures are null until
	 * then.
	 */
	public void load(float alpha) {
		cardTexture = game.hub.atlas.b("cardshopns");
		vitIcon = game.hub.atlas.b("iconvit");
		sparkTexture = game.hub.atlas.b("spark");

		boxSpine = new SpineAnimator();
		boxSpine.loadSpine(game.game, "cardlootbox", "default", 1f, c.d.a.g_2.b.getHeight() * 0.00043f, false);
		boxSpine.setAnimation("animation", true);
		
		b(alpha);

		// keep the card texture's aspect ratio
		float scale = alpha / cardTexture.a();
		c(cardTexture.b() * scale);
		
		iconWidth = t() * 0.1f;
		// The icon keeps its ratio. For example, a width of 40 with a() 64 and b() 32 gives a
		// height of 80.
		iconHeight = iconWidth / (float) vitIcon.b() * (float) vitIcon.a();
		
		b(new LootBoxOpenListener(this));
		
		// This price must match the coin check and the amount passed to LootScreen in
		// LootBoxWindow.
		vitAmount = "8";
		
		shadowOffset = C() * 0.02f;
		
		panel = new FramePanel(game.game.textureStore);

		lootBoxTitle = game.game.bundle.a("loot_box").toUpperCase();
		
	}

	@Override
	public float i() {
		// Reports the shadow offset as extra size so layout leaves room for the shadow.
		return t() + shadowOffset;
	}

    @Override
    public void a(a_2 batch, float alpha) {
		
    	bounds.a(0, 0);
    	b(bounds);

    	// skip drawing while the card is scrolled off the left edge
    	if(bounds.d + C() < 0) {
    		return;
    	}

    	e(shadowOffset);

    	savedX = D();
		savedY = E();
    	
		batch.a(0f, 0f, 0f, 0.5f);
		batch.a(cardTexture, D() - shadowOffset, E() - shadowOffset, C(),
				t());
    	
		batch.a(1, 1, 1, 1);
		// At pressProgress 0 the card sits shadowOffset above its shadow. At 1 it lies exactly on
		// the shadow.
		e( savedY - shadowOffset * pressProgress );
		d( savedX - shadowOffset * pressProgress );
		
		batch.a(cardTexture, D(), E(), C(),
				t());
		
		panel.setRect(D() + C() * 0.004f, E() + t() * 0.14f,  C()* 0.995f,   t()* 0.685f);
		panel.tint.c(highlightColor);
		panel.sizeScale = 0.4f;
		panel.style = 1;
		panel.drawAt(batch, 0f, 0, 0);
		
		font.a(1f, 1f, 1f, 1f);
		font.m().c(1);
		font.a(batch, lootBoxTitle, D() + C() * 0.13f, E() + t() * 0.93f);
		
		float vitOffset = t() * 0.32f;
		glyphLayout.a(font, vitAmount);
		font.a(1f, 1f, 1f, 1f);
		font.a(batch, vitAmount, D() + vitOffset, E() + t() * 0.105f);

		batch.a(vitIcon, D() + vitOffset - t() * 0.12f, E() + t() * 0.03f, iconWidth, iconHeight);
		
		boxSpine.skeleton.a(D() + C() / 2f, E()
				+ t() * 0.39f);
		boxSpine.apply();
		
		batch.a(1, 1, 1, 1);
		// The spark is 1.6 times the panel and shifted by 0.3 on each side, so it stays centred on
		// it (0.3 + 1 + 0.3).
		float spriteWidth = panel.getWidth() * 1.6f;
		float spriteHeight = panel.getHeight() * 1.6f;
		batch.a(sparkTexture, panel.getX() - panel.getWidth() * 0.3f, panel.getY() - panel.getHeight() * 0.3f, spriteWidth, spriteHeight);
		// The box spine is drawn last so it sits over the spark.
		spineRenderer.a(batch, boxSpine.skeleton);

	}

	@Override
	public float f() {
		return C();
	}

}
