/*
 * A clickable shop card that offers a loot box: a shadowed card with a tinted frame panel, a
 * title, the amount "8" with a vitamin icon, and an animated Spine box over a spark glow. load
 * must run first, because it fetches the textures, builds the Spine animator and panel, sizes the
 * card from the requested height and the texture's aspect ratio, and attaches a
 * LootBoxOpenListener that opens the loot box dialog. act advances the box animation and
 * alternates its idle variants. draw skips cards scrolled off the left edge, then draws the shadow
 * and the card, sliding the card onto its shadow as pressProgress rises.
 */
package app.loot;

import app.core.MathUtil;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.ShopScreen;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class LootBoxCard extends FadeButton {

	float iconWidth;
	float iconHeight;
	
	ShopScreen game;
	TextureRegion cardTexture;
	BitmapFont font;
	float shadowOffset; // of the card relative to the shadow (background)
	
	TextureRegion vitIcon;
	TextureRegion sparkTexture;
	java.lang.String vitAmount;
	java.lang.String lootBoxTitle;
	SpineAnimator boxSpine;
	FramePanel panel;
	/**
	 * Position before draw applies the press offset; x is restored from it at the end of draw.
	 */
	float savedX, savedY;
	
	/**
	 * Scratch vector reused by every draw for the screen-space visibility test.
	 */
	Vector2 bounds = new Vector2(getX(), getY());
	com.badlogic.gdx.graphics.Color highlightColor = new com.badlogic.gdx.graphics.Color(0.93f, 0.78f, 0.24f,
			1f);

    SkeletonRenderer spineRenderer = new SkeletonRenderer();

	public LootBoxCard(ShopScreen game) {
		this.game = game;
		this.font = game.smallFont;
	}

    GlyphLayout glyphLayout = new GlyphLayout();

	@Override
	public void act(float alpha) {
		super.act(alpha);
		boxSpine.advance(alpha, 0.5f);
		
		// Once "idle" ends, the next one-shot is "idle2" when MathUtil.random() exceeds 0.66 and
		// "idle" otherwise; "idle2" always hands back to "idle", so the two alternate without
		// either looping.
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
	 * alpha is the card height to use. Each call also adds one more LootBoxOpenListener.
	 */
	public void load(float alpha) {
		cardTexture = game.hub.textureStore.getRegion("cardshopns");
		vitIcon = game.hub.textureStore.getRegion("iconvit");
		sparkTexture = game.hub.textureStore.getRegion("spark");

		boxSpine = new SpineAnimator();
		boxSpine.loadSpine(game.game, "cardlootbox", "default", 1f, com.badlogic.gdx.Gdx.graphics.getHeight() * 0.00043f, false);
		boxSpine.setAnimation("animation", true);
		
		setHeight(alpha);

		// keep the card texture's aspect ratio
		float scale = alpha / cardTexture.getRegionHeight();
		// E.g. a 200×300 region with height 600 gives scale 2 and width 400.
		setWidth(cardTexture.getRegionWidth() * scale);
		
		iconWidth = getHeight() * 0.1f;
		// The icon is 10% of the card height wide, and its height keeps vitIcon's aspect ratio.
		iconHeight = iconWidth / (float) vitIcon.getRegionWidth() * (float) vitIcon.getRegionHeight();
		
		addListener(new LootBoxOpenListener(this));
		
		vitAmount = "8";
		
		// Computed after setWidth because it is 2% of the final width.
		shadowOffset = getWidth() * 0.02f;
		
		panel = new FramePanel(game.game.textureStore);

		lootBoxTitle = game.game.bundle.get("loot_box").toUpperCase();
		
	}

	@Override
	public float getPrefHeight() {
		// Reserves room for the shadow, which is drawn shadowOffset below the card.
		return getHeight() + shadowOffset;
	}

    @Override
    public void draw(Batch batch, float alpha) {
		
    	bounds.set(0, 0);
    	// Only x is used: it is the card's left edge in screen space.
    	localToScreenCoordinates(bounds);

    	// skip drawing while the card is scrolled off the left edge
    	if(bounds.x + getWidth() < 0) {
    		return;
    	}

    	// Lifts the resting card by shadowOffset so that its shadow, drawn shadowOffset lower,
    	// starts at the actor's bottom; this also clears the previous frame's y press offset.
    	setY(shadowOffset);

    	savedX = getX();
		savedY = getY();
    	
		// The shadow is the same texture tinted half-transparent black and shifted down-left by
		// shadowOffset.
		batch.setColor(0f, 0f, 0f, 0.5f);
		batch.draw(cardTexture, getX() - shadowOffset, getY() - shadowOffset, getWidth(),
				getHeight());
    	
		batch.setColor(1, 1, 1, 1);
		// The card slides toward its shadow by shadowOffset * pressProgress; at 1 it lies exactly
		// on the shadow.
		setY( savedY - shadowOffset * pressProgress );
		setX( savedX - shadowOffset * pressProgress );
		
		batch.draw(cardTexture, getX(), getY(), getWidth(),
				getHeight());
		
		// Panel spans the full card width and runs from 14% to 82.5% of its height.
		panel.setRect(getX() + getWidth() * 0.004f, getY() + getHeight() * 0.14f,  getWidth()* 0.995f,   getHeight()* 0.685f);
		panel.tint.set(highlightColor);
		panel.sizeScale = 0.4f;
		panel.style = 1;
		panel.drawAt(batch, 0f, 0, 0);
		
		font.setColor(1f, 1f, 1f, 1f);
		font.getData().setScale(1);
		font.draw(batch, lootBoxTitle, getX() + getWidth() * 0.13f, getY() + getHeight() * 0.93f);
		
		float vitOffset = getHeight() * 0.32f;
		glyphLayout.setText(font, vitAmount);
		font.setColor(1f, 1f, 1f, 1f);
		font.draw(batch, vitAmount, getX() + vitOffset, getY() + getHeight() * 0.105f);

		// The vitamin icon sits 12% of the card height to the left of the amount text.
		batch.draw(vitIcon, getX() + vitOffset - getHeight() * 0.12f, getY() + getHeight() * 0.03f, iconWidth, iconHeight);
		
		boxSpine.skeleton.setPosition(getX() + getWidth() / 2f, getY()
				+ getHeight() * 0.39f);
		boxSpine.apply();
		
		batch.setColor(1, 1, 1, 1);
		// The spark is 1.6× the panel and is pulled back by 0.3 of the panel size on each side,
		// which centres it on the panel; it is drawn before the box so the box appears on top.
		float spriteWidth = panel.getWidth() * 1.6f;
		float spriteHeight = panel.getHeight() * 1.6f;
		batch.draw(sparkTexture, panel.getX() - panel.getWidth() * 0.3f, panel.getY() - panel.getHeight() * 0.3f, spriteWidth, spriteHeight);
		spineRenderer.draw(batch, boxSpine.skeleton);
		// Undoes the press offset on x so it does not build up; y is reset by setY at the start of
		// the next draw.
		setX(savedX);

	}

	@Override
	public float getPrefWidth() {
		return getWidth();
	}

}
