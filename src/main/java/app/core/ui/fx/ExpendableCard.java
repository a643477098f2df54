/*
 * Shows a modal card for one expendable: its upper-cased name as title, its upper-cased
 * description, a rarity line, the card art on a tinted panel, and a meter with the saved upgrade
 * level. The constructor stores the texts and calls buildLayout, which sizes everything from the
 * screen height. draw paints a dimming overlay, then the base dialog with the queued segments,
 * then the image panel, art, text and meter. The OK and close buttons both report to onReleased,
 * which starts the fade-out; onHidden then detaches the card.
 */
package app.core.ui.fx;

import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.core.ui.BaseScreen;
import app.lab.card.LevelMeter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

public class ExpendableCard extends AnimatedDialog  implements ButtonListener{

	ExpendableDefinition definition;
	
	Rectangle titleBounds = new Rectangle();
	Rectangle rarityBounds = new Rectangle();
	
	String descText,rarityText;

	
	CardActor okButton;
	
	TextureRegion cardImage;
	
	LevelMeter levelBar;
	
	GlyphLayout descLayout = new GlyphLayout();
	
	private Rectangle imageBounds = new Rectangle();
	
	float bottomOffset;
	
	public ExpendableCard(BaseScreen base,  ExpendableDefinition expendableDef) {
		super(base.game, base.hub, base);
		
		this.definition = expendableDef;
		// The state is set to 2000 before layout. draw skips clearScreen and drawFrame only while
		// the state equals 2002.
		state = 2000;
		this.definition = expendableDef;
		title = expendableDef.name.toUpperCase();
		
		descText = expendableDef.getDes(screen).toUpperCase();
		
		rarityText = expendableDef.getRarity(game);

		buildLayout();
		
		
	}

	@Override
	public void onHidden() {
		// Besides removing this actor, onHidden also detaches dialogDef.stage when one is set.
		remove();
		
		if(dialogDef.stage != null)
			dialogDef.stage.remove();
	}

	@Override
	public void onClosing() {
		
		startFadeOut();
		
	}

	public void buildLayout(){
		
		float w = com.badlogic.gdx.Gdx.graphics.getWidth();
		float h = com.badlogic.gdx.Gdx.graphics.getHeight();
		// Height is 70% of the screen height and width is 1.6 times that, so screen width plays no
		// part. For example, a 1080-pixel-high screen gives a 756 by 1209.6 card.
		setHeight(h * 0.7f);
		setWidth(getHeight()*1.6f);
		
		// Centering must follow the sizing, because it depends on the final width and height.
		centerOnScreen();
		
		
		bottomOffset = getHeight()*0.4f;
		
		// The button width is 132/601 of the card width, about 265.7 for a 1209.6-wide card.
		float buttonW = getWidth()*132/601f ;
		okButton = new CardActor(dialogDef.game.getIconSprite( "btn_basic"),
				game.bundle.get("ok"), buttonW, dialogDef.game, dialogDef.smallFont);
		
		// Half the button size is subtracted so that the fractions place the button's center, not
		// its corner.
		okButton.setY(getHeight()*0.14133333f - okButton.getHeight()/2);
		okButton.setX(getWidth()*0.7454243f - okButton.getWidth()/2);
		okButton.setListener((ButtonListener) this);
		addChild(okButton);
		

		
		// closeButton exists only after addCloseButton, so its listener can only be set
		// afterwards.
		addCloseButton(game);
		closeButton.setListener((ButtonListener) this);
		
		
		
		cardImage = dialogDef.game.getCardSprite(definition.card);
		// draw hands these five segments to the renderer for the base dialog pass only.
		effects.add(new Segment(0.24533333f,0.49f,0.53866667f,0,FramePanel.darkBlue));
		effects.add(new Segment(0.24533333f,0.49f,0.53866667f,1,FramePanel.darkBlue));
		effects.add(new Segment(0.15733333f,FramePanel.darkBlue));
		effects.add(new Segment(0.688f,FramePanel.midBlue));
		effects.add(new Segment(0.13866666f,FramePanel.lightBlue));

		titleOffset = 0.91f;
		
		titleAlphaUnused = 1.4f;

		// titleBounds has zero height. Its width serves as the wrap width of the description and
		// its y as the text's vertical center. The rarity line reuses its x.
		titleBounds.set(getWidth()* 0.58069885f,getHeight()*.52f, getWidth() * 0.33610648f, 0);
		rarityBounds.x = titleBounds.x;
		rarityBounds.y = getHeight()*0.73866667f;
		// Both panel sizes come from the height, so the panel keeps its proportions on any screen
		// width.
		imageBounds.set(getWidth()* 0.05f, getHeight() * 0.226f,
				getHeight()*.67f, getHeight()*.589f);
		

		levelBar = new LevelMeter(game, font);
		
		UpgradeDefinition def = game.getUpgrade(definition.id);
		SavedUpgrade saveUpgrade = dialogDef.hub.profile.getOrCreateUpgrade(definition.id);
		// The meter holds one more level than there are prices. For example, three prices give a
		// maxLevel of 4.
		levelBar.maxLevel = def.prices.size() + 1;
		levelBar.setLevel(saveUpgrade.level);
	}

	
	
	@Override
	public void act(float delta) {

		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		
		// The overlay covers the whole screen in screen coordinates, and its alpha grows with
		// twice the glow.
		batch.setColor(0.1f, 0.1f, 0.1f, glow  * 2 );
		
		batch.draw(this.blankRegion, 	0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), 
				com.badlogic.gdx.Gdx.graphics.getHeight());
		
		if(state != 2002){
			clearScreen(batch,dialogDef.hub);
		}
		
		

		
		// The segments apply to the base dialog pass only. The renderer is then reconfigured to
		// draw the tinted image panel at half size scale.
		renderer.segments = effects;
		super.draw(batch, parentAlpha);
		
		renderer.segments = null;
		renderer.sizeScale = 0.5f;
		renderer.style = 1;
		renderer.tint.set(definition.getColor());
		renderer.set(imageBounds);
		
		renderer.drawAt(batch,0,getX(),getY());
		
		
		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		
		// The art is a square with the panel's height as its side, centered horizontally. For a
		// 756-high card the panel is 506.5 by 445.3, so the art is offset 30.6 to the right.
		batch.draw(cardImage, 
				getX() + imageBounds.getX() +  (imageBounds.getWidth() -imageBounds.getHeight())/2,
				getY() + imageBounds.getY(), imageBounds.getHeight(), imageBounds.getHeight());
		
		
		
		
		
		
		// The layout is used only to measure the wrapped height. The y passed to draw adds half
		// that height so the block centers on titleBounds.y.
		descLayout.setText(font, descText, com.badlogic.gdx.graphics.Color.WHITE, 
				titleBounds.getWidth(),8, true);
		
		font.setColor(AnimatedDialog.dimColor);
		font.draw(batch, descText, getX()+titleBounds.getX(),getY() + titleBounds.getY() + descLayout.height/2, 
				titleBounds.getWidth(),8,true);

		font.setColor(definition.getTypeColor());
		
		font.draw(batch, rarityText, getX() + rarityBounds.x, getY() + rarityBounds.y);
		
		// Each level below 6 shifts the meter right by 0.7% of the width. For example, maxLevel 4
		// puts it at 17.1% of the width; above 6 it shifts left.
		float w2= (6 - levelBar.maxLevel) * 0.007f;
		levelBar.render(batch, getX() + getWidth()*(0.157f + w2),getY() + getHeight()*0.37f);
		
		if(state != 2002){
			drawFrame(batch, dialogDef.hub);
		}
		
	}

	/**
	 * The OK and close buttons both end up here, so either one starts the same fade-out.
	 */
	@Override
	public void onReleased(FadeButton button) {
		startFadeOut();
	}

	@Override
	public void onPressed(FadeButton button) {
		
	}
	
}
