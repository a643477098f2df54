package app.core.ui;

import app.core.GameData;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import java.util.LinkedList;

/**
 * Fast-travel panel. open only sets a flag, and openness eases between 0 and 1 each frame to fade
 * both the panel and the backdrop.
 */
public class TravelPanel extends PreferredSizeLabel{
	LinkedList<LevelButton> items = new LinkedList<LevelButton>();
	GameData assets;
	com.badlogic.gdx.graphics.g2d.s blankTexture;
	boolean open =false;
	c.d.a.g.a.a.d_2 travelList;
	com.badlogic.gdx.graphics.g2d.d_2 font = new com.badlogic.gdx.graphics.g2d.d_2();
	DelayedPanel panelWindow = new DelayedPanel();
	
	String fastTravelLabel;
	WorldMapScreen game;
	float openness = 0;
	
	public TravelPanel(WorldMapScreen worldMapScreen) {
		game = worldMapScreen;
		assets = worldMapScreen.game;
		
	}

	public void close(){
		open=false;
	}
	
	public void build() {
		 
		float h = Gdx.graphics.getHeight();
		float height = 0.45f*h;
		
		travelList = new c.d.a.g.a.a.d_2();
		// The first two destinations are always listed. The later ones appear only once the
		// profile has unlocked level 40 or 60.
		travelList.b(new LevelButton(this, game, assets.bundle.a("tr_pink_hills"), assets.textureStore.b("travel/mundo0"), 1,  height));
		travelList.b(new LevelButton(this, game, assets.bundle.a("tr_chr"), assets.textureStore.b("travel/mundo1"), 20,  height));
		
		int unlocked = game.hub.profile.getUnlockedLevel();
		
		if(unlocked>=40)
			travelList.b(new LevelButton(this, game, assets.bundle.a("tr_sph"), assets.textureStore.b("travel/mundo2"), 40, height));
		if(unlocked>=60)
			travelList.b(new LevelButton(this, game, assets.bundle.a("tr_gne"), assets.textureStore.b("travel/mundo3"), 60, height));
		
		c(Gdx.graphics.getWidth());
		b(height*1.29f);
		e(h/2-t()/2);

		blankTexture = assets.textureStore.b("blank");
		
		travelList.b(t()*0.9f);
		travelList.c(C());
		travelList.i(h*0.05f);
		travelList.b(1);
		
		this.b(travelList);
		
		panelWindow.b(this);
		panelWindow.image = blankTexture;
		panelWindow.tint.c(0,0,0,0.2f);
		
		fastTravelLabel = assets.bundle.a("fast_travel");
		font.a(game.backgroundTexture, fastTravelLabel);
		this.b(new TravelClickListener(this));
		
	}

	public boolean isOpen() {
		return open;
	}

	public void openPanel() {
		game.hub.stage.a(panelWindow);
		open=true;
	}
	
	@Override
	public void a(float delta) {
		super.a(delta);
		if(open){
			// Opening takes about 1/3 s and closing about 1/4 s. The fade starts from wherever the
			// last one left off.
			openness += delta*3;
			if(openness>1) openness = 1;
		}		
		if(!open){
			openness -= delta*4;
			if(openness<0){
				openness = 0;
				panelWindow.H();
			}
		}
		panelWindow.visibility = openness;
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		// The backdrop is drawn at up to 30% black. Children get openness in place of the parent
		// alpha.
		batch.a(0,0,0,openness*0.3f);
		batch.a(blankTexture,D(), E(), C(), t() );
		
		batch.a(1,1,1,openness);
		
		super.a(batch, openness);
		// The label is drawn twice: first a shadow 1 px down and left, then white on top.
		game.backgroundTexture.a(Color.e.J,Color.e.J,Color.e.J,openness);
		game.backgroundTexture.a(batch, fastTravelLabel, D()+C()/2-font.b/2-1, E()+t()*0.96f-1);
		game.backgroundTexture.a(DialogBase.whiteColor.J,DialogBase.whiteColor.K,DialogBase.whiteColor.L,openness);
		game.backgroundTexture.a(batch, fastTravelLabel, D()+C()/2-font.b/2, E()+t()*0.96f);
	
	}


}
