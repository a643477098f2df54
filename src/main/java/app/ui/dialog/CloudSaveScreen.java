/*
 * Shows a cloud-sync dialog that puts the local profile stats next to the stats fetched from the
 * cloud and lets the user overwrite one side with the other. The constructor registers the dialog
 * as the hub's cloud listener. buildLayout creates both buttons and the local panel. The first act
 * after layout sends the sync request, and the reply comes back through onCloudResult,
 * showNoCloudFound or setMessage. Each of these sets state3, which draw reads to choose between
 * loading text, a message, or the two panels. Button presses open a MessageDialog confirmation,
 * while applyCloudData and saveProgress perform the overwrites.
 */
package app.ui.dialog;

import app.cloud.CloudDataListener;
import app.core.GameData;
import app.state.*;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Dialog used to sync the local game data with the cloud.
 * Load and save buttons will replace local or cloud data, with confirmation prompt.
 */
public class CloudSaveScreen extends AnimatedDialog implements ButtonListener, CloudDataListener {
	

	/**
	 * Progress of the cloud check: -1 means the request is still to be sent, 0 shows the loading
	 * text, 1 means the cloud panel is shown, and 2 shows the message text.
	 */
	int state3 = -1;
	CardActor loadButton,syncButton;
	StatsPanel localPanel,cloudPanel;
	MessageDialog confirmDialog;
	String message = "";
	boolean needsRefresh = true;
	boolean finished = false;
	/**
	 * Read once at construction; the dialog size derives from it, so a 1000px-high screen gives an
	 * 800x990 dialog.
	 */
	float minSide = Gdx.graphics.getHeight();
	WorldMapScreen mapScreen;
	String cloudLabel,localLabel;
	String loadLabel,saveLabel;
	
	public CloudSaveScreen(GameData g, GameState c, WorldMapScreen a) {
		super(g, c,  a);

		setWidth(minSide * 0.8f);
		setHeight(minSide * 0.99f);

		// While state is 1999, draw returns at once, so nothing appears until the state changes.
		state=1999;
		dialogDef = a;
		this.mapScreen = a;

		// Routes the hub's cloud callbacks (results, messages, no-data) to this dialog.
		a.hub.cloudListener = this;
		
		cloudLabel = g.bundle.get("w_cloud").toUpperCase();
		localLabel = g.bundle.get("w_local").toUpperCase();
		loadLabel = g.bundle.get("load_exp");
		saveLabel = g.bundle.get("save_exp");
		
	}
	
	@Override
	public void onClosing() {
		// The finished flag, set by applyCloudData, keeps this from starting a second fade-out
		// once the map screen is already fading.
		if (!finished)
			startFadeOut();
	}
	


	@Override
	public void onOpening() {
		this.startOpenAnimation(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
	}
	
	/**
	 * Disables both buttons and copies the stats shown in the cloud panel into the profile, then
	 * saves and fades the map screen. cloudPanel must already exist, and only onCloudResult
	 * creates it.
	 */
	public void applyCloudData() {
		loadButton.enabled = false;
		syncButton.enabled = false;
		finished = true;
		dialogDef.hub.profile.data = this.cloudPanel.getStats();
		dialogDef.hub.profile.saveGame();
		dialogDef.fadeIn(1008, 3f);
		
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// The transition alpha follows glow times four, capped at 0.6: glow 0.1 gives 0.4, and
		// glow 0.2 gives 0.8, which is clamped to 0.6.
		transition.alpha = glow*4f; 
		if (transition.alpha>0.6f) transition.alpha = 0.6f;
		// The sync is requested only once per layout, because buildLayout resets state3 to -1 and
		// this block moves it to 0.
		if (state3==-1) {
			state3=0;
			dialogDef.hub.services.requestSync();
		}
	}
	

	

	public void saveProgress() {
		loadButton.enabled = false;
		syncButton.enabled = false;
		// Stamps game event 12 with the current time before saving, so the uploaded bytes carry
		// that timestamp.
		dialogDef.hub.profile.data.getGameEvent(12).lastHappening = System.currentTimeMillis();
		dialogDef.hub.profile.saveGame();
		// Uploads the bytes just written by saveGame, so the cloud copy matches the local save.
		dialogDef.hub.services.upload(dialogDef.hub.profile.readSaveBytes());
	}

	/**
	 * Create controls
	 */
	public void buildLayout(app.state.GameState currentState2)  {

		tint.set(DialogBase.blueColor);
		state3=-1;//needs to be re-computed after cloud check
		centerOnScreen();
		titleOffset = 0.93f;
		title = game.bundle.get("cloud_sync").toUpperCase();

		// Both buttons are square cards sized at 31% of the dialog height.
		float buttonSize = getHeight() * 0.31f;
		closeButton = this.addCloseButton(game);
		closeButton.setListener((ButtonListener)this);
		closeButton.scale = 0.61f;

		syncButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_sync_now").toUpperCase(), buttonSize, dialogDef.game, dialogDef.smallFont);
		syncButton.disabledImage = dialogDef.game.getIconSprite("btn_basic_bc");
		syncButton.enabled = false; //enable when cloud data retrieved
		syncButton.setListener((ButtonListener)this);
		// The sync button is centered in the left quarter and the load button in the right
		// quarter: with a width of 800, their centers sit at 200 and 600.
		syncButton.setX(getWidth()/4f - syncButton.getWidth()/2f);
		syncButton.setY(getHeight()*0.14f);

		loadButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_sync_save").toUpperCase(), buttonSize, dialogDef.game, dialogDef.smallFont);
		loadButton.setX(getWidth()/4f*3f - loadButton.getWidth()/2f);
		loadButton.setY(syncButton.getY());
		loadButton.setListener((ButtonListener)this);
		loadButton.disabledImage = dialogDef.game.getIconSprite("btn_basic_bc");

		

		addChild(syncButton);
		addChild(loadButton);

		
		this.effects.add(new Segment(0.35466668f,0.49f,0.48f,0,FramePanel.darkBlue));
		this.effects.add(new Segment(0.35466668f,0.49f,0.48f,1,FramePanel.darkBlue));
		this.effects.add(new Segment(0.12241379f,FramePanel.darkBlue));
		this.effects.add(new Segment(0.11034483f,FramePanel.midBlue));
		this.effects.add(new Segment(0.6413793f,FramePanel.midBlue));
		this.effects.add(new Segment(0.11034483f,FramePanel.midBlue));


		localPanel = new StatsPanel(mapScreen, mapScreen.smallFont,mapScreen.game,true);
		localPanel.setStats(dialogDef.hub.profile.data);
		// The local panel sits on the right side; the cloud panel later takes the same y and size
		// at 15% of the width.
		localPanel.setBounds(getWidth()*0.65f, getHeight()*0.3f, getWidth()*0.4f, getHeight()*0.55f);
		addActor(localPanel);

		// If a state is passed in, the cloud panel is shown at once instead of waiting for the
		// listener callback.
		if (currentState2!=null) {
			onCloudResult(currentState2);
		}
	}
	
	/**
	 * Display message if no data was found in the cloud
	 */
	@Override
	public void showNoCloudFound() {
		// Only the message is shown; the sync button stays disabled because no cloud data exists.
		message  = game.bundle.get("no_cloud_found");
		state3 = 2;
		needsRefresh = true;
	}
	

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if (state==1999) return;
		
		// clearScreen here and drawFrame at the end are skipped while state is 2002.
		if (state!=2002) {
			clearScreen(batch,dialogDef.hub);
		}
		super.draw(batch, parentAlpha);


		this.renderer.segments = effects;
		this.font.setColor(DialogBase.whiteColor);
		
		float wPadding = this.getWidth()*0.4f;
		// Text wraps within 40% of the width and is centered (align 1), on the left half where the
		// cloud panel would otherwise be.
		if (state3==0) font.draw(batch,game.bundle.get("loading_cloud"),this.getX()+this.getWidth()*0.05f,this.getY()+this.getHeight()*0.6f, wPadding, 1, true);
		if (state3==2) font.draw(batch,message, this.getX()+this.getWidth()*0.05f,this.getY()+this.getHeight()*0.6f, wPadding, 1, true);
		
		if (state3==1) {
			//panels will be drawn as actors
		}
		
		this.font.setColor(Color.WHITE);
		// The section labels are centered at 75% (local) and 25% (cloud) of the width, at 33% of
		// the height.
		this.textMeasure.setText(font, localLabel);
		font.draw(batch, localLabel, this.getX()+this.getWidth()*0.75f-this.textMeasure.width/2f,this.getY()+this.getHeight()*0.33f);

		wPadding = this.getWidth()*0.45f;
		this.textMeasure.setText(font, cloudLabel);
		font.draw(batch,cloudLabel , this.getX()+this.getWidth()*0.25f-this.textMeasure.width/2f,this.getY()+this.getHeight()*0.33f);
		
		
		// The font is shrunk for the two explanation texts and restored to 1 afterwards, because
		// the same font draws everything else.
		font.getData().setScale(0.8f);
		font.draw(batch,loadLabel, this.getX()+this.getWidth()*0.025f,this.getY()+this.getHeight()*0.1f, wPadding, 1, true);
		font.draw(batch,saveLabel, this.getX()+this.getWidth()*0.525f,this.getY()+this.getHeight()*0.1f, wPadding, 1, true);
		
		font.getData().setScale(1f);
		
		if (state!=2002) {
			drawFrame(batch,dialogDef.hub);
		}
	}

	@Override
	public void setMessage(String msg) {
		message = msg;
		state3 = 2;
		needsRefresh = true; 
		// Re-enables only the load button, so the user can still upload after a message, while
		// syncing stays off.
		loadButton.enabled = true;
	}

	@Override
	public void onCloudResult(app.state.GameState data) {

		// Getting a result enables syncing and switches draw to the panel view.
		syncButton.enabled = true;
		state3 = 1;
		// Removes any earlier cloud panel so repeated results don't stack actors.
		if (cloudPanel!=null) cloudPanel.remove();
		cloudPanel  = new StatsPanel(mapScreen, mapScreen.smallFont, mapScreen.game, false);
		// With null data, the cloud panel mirrors the local profile, so both sides show the same
		// stats.
		if (data!=null)
			cloudPanel.setStats(data);
		else 
			cloudPanel.setStats(dialogDef.hub.profile.data);
		cloudPanel.setBounds(getWidth()*0.15f, localPanel.getY(), localPanel.getWidth(), localPanel.getHeight());
		addActor(cloudPanel);

		// The panel with less play time is highlighted: with cloud 500 and local 300, the local
		// panel is flagged. When the times are equal, the local panel stays unflagged.
		localPanel.highlighted = false;
		if (cloudPanel.getStats().playTime>localPanel.getStats().playTime) {
			localPanel.highlighted = true;
		}
		if (cloudPanel.getStats().playTime<localPanel.getStats().playTime) {
			cloudPanel.highlighted = true;
		}
		needsRefresh=true;
		
	}

	@Override
	public void onPressed(FadeButton a) {


		

		// Presses are ignored unless state is 2002 and the hold timer has run out.
		if (state!=2002 || this.holdTimer>0f) {
			return;
		}
		if (a==closeButton) {
			onClosing();
		} 
		// Closes this dialog and opens a confirmation in mode 2 with the confirm_load text. The
		// load button below does the same with confirm_save in mode 1. Both pass this dialog to
		// the MessageDialog.
		if (a==syncButton) {
			onClosing();
			confirmDialog = new MessageDialog(this.game,  this.screen,  this.mapScreen,  this);
			DelayedPanel trans = new DelayedPanel();
			mapScreen.hub.stage.addActor(trans);
			mapScreen.currentPanel = confirmDialog;
			confirmDialog.transition = trans;
			trans.addActor(confirmDialog);
			confirmDialog.showMessage(game.bundle.get("confirm_load"), 2);
			confirmDialog.startOpenAnimation(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
		}

		if (a==loadButton) {
			onClosing();
			confirmDialog = new MessageDialog(this.game,  this.screen,  this.mapScreen,  this);
			DelayedPanel trans = new DelayedPanel();
			mapScreen.currentPanel = confirmDialog;
			mapScreen.hub.stage.addActor(trans);
			confirmDialog.transition = trans;
			trans.addActor(confirmDialog);
			confirmDialog.showMessage(game.bundle.get("confirm_save"), 1);
			confirmDialog.startOpenAnimation(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
		}
	}

	@Override
	public void onReleased(FadeButton a) {

	}
	



}
