package app.core.ui.fx;

import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.core.ui.BaseScreen;
import app.lab.card.LevelMeter;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.A;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

/**
 * Dialog for one expendable showing its card image, description, rarity and upgrade level; OK or
 * close fades it out.
 */
public class ExpendableCard extends AnimatedDialog  implements ButtonListener{

	ExpendableDefinition definition;
	
	A titleBounds = new A();
	A rarityBounds = new A();
	
	String descText,rarityText;

	
	CardActor okButton;
	
	s cardImage;
	
	LevelMeter levelBar;
	
	d_2 descLayout = new d_2();
	
	private A imageBounds = new A();
	
	float bottomOffset;
	
	public ExpendableCard(BaseScreen base,  ExpendableDefinition expendableDef) {
		super(base.game, base.hub, base);
		
		this.definition = expendableDef;
		state = 2000;
		this.definition = expendableDef;
		title = expendableDef.name.toUpperCase();
		
		descText = expendableDef.getDes(bundle).toUpperCase();
		
		rarityText = expendableDef.getRarity(game);

		buildLayout();
		
		
	}

	@Override
	public void onHidden() {
		H();
		
		if(dialogDef.stage != null)
			dialogDef.stage.H();
	}

	@Override
	public void onClosing() {
		
		startFadeOut();
		
	}

	public void buildLayout(){
		
		float w = c.d.a.g_2.b.getWidth();
		float h = c.d.a.g_2.b.getHeight();
		// Panel height is 70% of the screen and width is 1.6 times that.
		b(h * 0.7f);
		c(t()*1.6f);
		
		R();
		
		
		bottomOffset = t()*0.4f;
		
		// Button width is 132/601 of the panel width. The button is centered at 74.5% across and
		// 14.1% up.
		float buttonW = C()*132/601f ;
		okButton = new CardActor(dialogDef.game.findRegion( "btn_basic"),
				game.strings.get("ok"), buttonW, dialogDef.game, dialogDef.skin);
		
		okButton.e(t()*0.14133333f - okButton.t()/2);
		okButton.d(C()*0.7454243f - okButton.C()/2);
		okButton.setListener((ButtonListener) this);
		c(okButton);
		

		
		initWith(game);
		closeButton.setListener((ButtonListener) this);
		
		
		
		cardImage = dialogDef.game.getCardImage(definition.card);
		effects.add(new Segment(0.24533333f,0.49f,0.53866667f,0,FramePanel.DEFAULT_STYLE));
		effects.add(new Segment(0.24533333f,0.49f,0.53866667f,1,FramePanel.DEFAULT_STYLE));
		effects.add(new Segment(0.15733333f,FramePanel.DEFAULT_STYLE));
		effects.add(new Segment(0.688f,FramePanel.BODY_STYLE));
		effects.add(new Segment(0.13866666f,FramePanel.FOOTER_STYLE));

		titleOffset = 0.91f;
		
		titleAlpha = 1.4f;

		titleBounds.set(C()* 0.58069885f,t()*.52f, C() * 0.33610648f, 0);
		rarityBounds.x_2 = titleBounds.x_2;
		rarityBounds.y = t()*0.73866667f;
		imageBounds.set(C()* 0.05f, t() * 0.226f,
				t()*.67f, t()*.589f);
		

		levelBar = new LevelMeter(game, font);
		
		UpgradeDefinition def = game.getUpgradeDefinition(definition.id);
		SavedUpgrade saveUpgrade = dialogDef.hub.profile.getSavedUpgrade(definition.id);
		// Level count is the number of prices plus one; 3 prices give 4 levels.
		levelBar.levelCount = def.prices.size() + 1;
		levelBar.setLevel(saveUpgrade.level);
	}

	
	
	@Override
	public void a(float delta) {

		super.a(delta);
	}

	@Override
	public void a(a_2 batch, float parentAlpha) {
		
		
		// The dim overlay's alpha is twice the glow value.
		batch.a(0.1f, 0.1f, 0.1f, glow  * 2 );
		
		batch.a(this.dimRegion, 	0, 0, c.d.a.g_2.b.getWidth(), 
				c.d.a.g_2.b.getHeight());
		
		// In state 2002 the hub is drawn neither below nor above the card.
		if(state != 2002){
			drawHubBelow(batch,dialogDef.hub);
		}
		
		

		
		renderer.segments = effects;
		super.a(batch, parentAlpha);
		
		// Segments apply only to the dialog frame and are cleared before the same renderer draws
		// the image frame.
		renderer.segments = null;
		renderer.sizeScale = 0.5f;
		renderer.style = 1;
		renderer.tint.c(definition.getColor());
		renderer.set(imageBounds);
		
		renderer.drawAt(batch,0,D(),E());
		
		
		batch.a(c.d.a.d.b_2.a);
		
		// The image is a square as tall as imageBounds, centered across its width.
		batch.a(cardImage, 
				D() + imageBounds.getX() +  (imageBounds.getWidth() -imageBounds.getHeight())/2,
				E() + imageBounds.getY(), imageBounds.getHeight(), imageBounds.getHeight());
		
		
		
		
		
		
		// The text is measured first so the description can be centered on titleBounds.y by half
		// its height.
		descLayout.a(font, descText, c.d.a.d.b_2.a, 
				titleBounds.getWidth(),8, true);
		
		font.a(AnimatedDialog.dimColor);
		font.a(batch, descText, D()+titleBounds.getX(),E() + titleBounds.getY() + descLayout.c_4/2, 
				titleBounds.getWidth(),8,true);

		font.a(definition.getTypeColor());
		
		font.a(batch, rarityText, D() + rarityBounds.x_2, E() + rarityBounds.y);
		
		// Shift the bar 0.007 of the width right per level below 6; 4 levels give +0.014.
		float w2= (6 - levelBar.levelCount) * 0.007f;
		levelBar.draw(batch, D() + C()*(0.157f + w2),t()*0.37f);
		
		if(state != 2002){
			drawHubAbove(batch, dialogDef.hub);
		}
		
	}

	@Override
	public void onReleased(FadeButton button) {
		startFadeOut();
	}

	@Override
	public void onPressed(FadeButton button) {
		
	}
	
}
