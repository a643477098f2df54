/*
 * Settings panel with sign-in, cloud, sync, sound, music and language buttons, a close button and
 * an invisible tap area. build reads the profile data into cloudManager, stacks the buttons in
 * rows and calls the two refresh methods. Sound, music and cloud choices are stored in that data's
 * flags array at indexes 0, 1 and 2. act re-runs refreshSignIn every half second, so labels and
 * enabled states follow the hub's sign-in state and cloudManager.isComplete(). act also tests taps
 * against the version text that draw places, and onHidden saves the profile before removing the
 * dialog.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import app.core.GameData;
import app.core.GameUtils;
import app.state.*;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.dialog.Segment;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;

public class SettingsDialog extends AnimatedDialog implements ButtonListener{

	CardActor backButton;
	CardActor signInButton;
	CardActor cloudButton;
	CardActor syncButton;
	CardActor soundButton;
	CardActor musicButton;
	CardActor languageButton;
	
	String signInText = "";
	String cloudStatusText;
	String syncStatusText;
	
	/**
	 * Holds the profile data object; its flags array and isComplete() drive both refresh methods.
	 */
	app.state.GameState cloudManager;
	
	PreferredSizeLabel tabLayout;
	
	/**
	 * Starts at 1 so that act's first refresh comes after one second, then every 0.5 seconds.
	 */
	float refreshTimer = 1.0f;
	
	private Rectangle hitArea = new Rectangle();
	/**
	 * Incremented by StarRewardAction on each click of the hidden tap area.
	 */
	int clickCount = 0;
	String versionText;
	/**
	 * Written in draw and read in act for the version-text hit test, so they stay 0 until the
	 * first draw.
	 */
	float textX;
	float textY;
	
	public SettingsDialog(GameData game, GameState dialogDef, WorldMapScreen settingsListener) {
		super(game, dialogDef, settingsListener);
		
		this.settingsListener = settingsListener;
		// State 1999 makes draw return at once.
		this.state = 1999;
		
	}

	WorldMapScreen settingsListener;
	
	/**
	 * Requires the buttons and cloudManager created in build. The signed-out branch disables both
	 * cloud and sync and blanks the status texts. The signed-in branch picks the cloud icon,
	 * status text and sync state from isComplete().
	 */
	private void refreshSignIn(){	

		TextureRegion gpIcon;
		String signInText2;
		
		if(dialogDef.hub.signedIn){
			gpIcon = this.game.getIconSprite("gp_active");
			signInText = game.bundle.get("gp_text_active");
			signInText2 = game.bundle.get("sign_out");
			cloudButton.enabled = true;
		}
		else{
			gpIcon = this.game.getIconSprite("gp_deactive");
			signInText2 = game.bundle.get("sign_in").toUpperCase();
			signInText = game.bundle.get("gp_text_deactive");
			cloudButton.icon = this.game.getIconSprite("clouds_dis");
			syncStatusText = "";
			cloudStatusText = "";
			cloudButton.enabled = false;
			syncButton.enabled = false;
		}
		
		signInButton.label2 = signInText2;
		signInButton.icon = gpIcon;
		
		if(dialogDef.hub.signedIn){
			cloudButton.enabled = true;
			if(cloudManager.isComplete()){
				cloudButton.icon =  this.game.getIconSprite("clouds_ena");
				cloudStatusText = game.bundle.get("cloud_enable");
				syncButton.enabled = true;
				syncStatusText = game.bundle.get("cloud_sync");

			}
			else{
				cloudButton.icon =  this.game.getIconSprite("clouds_dis");
				cloudStatusText = game.bundle.get("cloud_disabled");
				syncButton.enabled = false;
				syncStatusText = "";
			}
		}
	}
	
	/**
	 * A flag value above 0 selects the "on" icon; 0 or a negative value selects the "off" icon.
	 */
	private void refreshToggles(){
		
		System.out.println("Toggle buttons");
		
		int [] settings = cloudManager.flags;
		
		if(settings[0] > 0){
			soundButton.icon = this.game.getIconSprite("icon_sound");
		}else{
			soundButton.icon = this.game.getIconSprite("icon_sound_off");
		}
		
		if(settings[1] > 0){
			musicButton.icon = this.game.getIconSprite("icon_music");
		}else{
			musicButton.icon = this.game.getIconSprite("icon_music_off");
		}

	};
	
	@Override
	public void onHidden() {
		// Saves first so that toggle changes made while the dialog was open are persisted before
		// it is removed.
		dialogDef.hub.profile.saveGame();
		this.remove();
		if(this.transition!=null)
			this.transition.remove();
		

		dialogDef.hub.services.onSettingsClosed();
		
	}

	@Override
	public void onClosing() {
		this.startFadeOut();
	}

	public void build() {
		
		com.badlogic.gdx.Gdx.graphics.getWidth();
		float gh = com.badlogic.gdx.Gdx.graphics.getHeight();
		
		this.cloudManager = dialogDef.hub.profile.data;
		
		setHeight( GameState.getBaseSize() * 0.84f);
		setWidth( gh * 1.0f);
		
		this.centerOnScreen();
		
		this.closeY = getY();
		this.closeY = getY();

		tabLayout = new PreferredSizeLabel();
		
		titleOffset = 0.93f;
		title = game.bundle.get("settings_title").toUpperCase();
		
		// Rows are stacked from this margin: sync at margin, cloud at 1.2 * bSize + margin,
		// sign-in at 2.4 * bSize + margin, and sound, music and language at 3.6 * bSize + margin.
		float margin = getHeight() * 0.05f;
		
		TextureRegion icon;
		
		// Only the icon and signInText are taken here; the button's second label is set later by
		// refreshSignIn at the end of build.
		if(dialogDef.hub.signedIn){
			icon = this.game.getIconSprite("gp_active");
			game.bundle.get("sign_out");
			signInText = game.bundle.get("gp_text_active");
		}
		else{
			icon = this.game.getIconSprite("gp_deactive");
			game.bundle.get("sign_in").toUpperCase();
			signInText = game.bundle.get("gp_text_deactive");
		}
		
		signInButton = new CardActor(game.getIconSprite("btn_square"), icon, gh * 0.14f, game );
		signInButton.setListener(this);
		signInButton.scale = 0.75f;
		
		// The width of the sign-in button sets the size of every other square button.
		float bSize = signInButton.getWidth();
		
		signInButton.setX(getWidth() * 0.14f);
		signInButton.setY( bSize * 1.2f * 2 + margin);
		
		this.addActor((com.badlogic.gdx.scenes.scene2d.Actor) signInButton);
		
		cloudButton = new CardActor(game.getIconSprite("btn_square"), this.game.getIconSprite("clouds_ena"), bSize, game);
		cloudButton.setListener(this);
		cloudButton.scale = 0.75f;
		
		if(!cloudManager.isComplete()){
			cloudButton.icon = this.game.getIconSprite("clouds_dis");
		}
		
		cloudButton.setY( bSize * 1.2f + margin);		
		cloudButton.setX(signInButton.getX());
		cloudButton.disabledImage = game.getIconSprite("btn_square_bc");
		
		this.addActor((com.badlogic.gdx.scenes.scene2d.Actor) cloudButton);
		
		soundButton = new CardActor(game.getIconSprite("btn_square"), this.game.getIconSprite("icon_sound"), bSize, game);
		soundButton.setListener(this);
		soundButton.iconOffsetX = 0.05f;
		soundButton.setX(signInButton.getX());
		soundButton.setY( bSize * 1.2f *3 + margin);	
		
		addChild(soundButton);
		
		musicButton = new CardActor(game.getIconSprite("btn_square"), this.game.getIconSprite("icon_music"), bSize, game);
		musicButton.setListener(this);
		musicButton.setX(signInButton.getX() +  getWidth() * 0.30f);
		musicButton.setY(  soundButton.getY());	
		addChild(musicButton);
		
		// The count of game event 19 is used as an index into GameData.languages, and the key
		// found there is translated for the button label.
		int lID = dialogDef.hub.profile.data.getGameEvent(19).count;
		String ISO = game.bundle.get(GameData.languages.get(lID).key).toUpperCase();
		languageButton = new CardActor(game.getIconSprite("btn_square"), ISO, bSize, game, dialogDef.smallFont);
		languageButton.setListener(this);
		languageButton.setX(signInButton.getX() +  getWidth() * 0.60f);
		languageButton.setY(  soundButton.getY());	
		addChild(languageButton);
		
		syncButton = new CardActor(game.getIconSprite("btn_square"), this.game.getIconSprite("sunc"), bSize, game);
		syncButton.setListener(this);
		syncButton.scale = 0.75f;
		syncButton.setX(cloudButton.getX());
		syncButton.setY( margin);	
		syncButton.disabledImage = game.getIconSprite("btn_square_bc");
		
		addChild(syncButton);
		
		
		this.addCloseButton(game, 0.75f);
		this.closeButton.setListener(this);
		
		// hidden tap area next to the music button
		tabLayout.setY(signInButton.getY());
		// The tap area shares the sign-in row and sits 2.2 button widths right of the music
		// button, with the music button's size.
		tabLayout.setX(musicButton.getX() + musicButton.getWidth() * 2.2f);
		tabLayout.setWidth(musicButton.getWidth());
		tabLayout.setHeight(musicButton.getHeight());
		tabLayout.addListener(new StarRewardAction(this));
		
		this.addActor(tabLayout);
		
		effects.add(new Segment(0.12241379f, FramePanel.darkBlue));
		effects.add(new Segment(0.11034483f, FramePanel.midBlue));
		effects.add(new Segment(0.6413793f, FramePanel.darkBlue));
		effects.add(new Segment(0.11034483f, FramePanel.midBlue));
		
		// Runs after all buttons exist, because both refresh methods dereference them.
		this.refreshToggles();
		this.refreshSignIn();
		
		this.versionText = dialogDef.hub.services.getVersionName();
		
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		refreshTimer-=delta;
		
		if(refreshTimer < 0){
			refreshTimer = 0.5f;
			this.refreshSignIn();
		}
		
		if(EventTimeline.justTriggered()){
			// The rectangle is 0.14 by 0.06 of the dialog height, centred vertically on textY and
			// then scaled by 1.1. The trigger Y is flipped against the screen height before the
			// test.
			hitArea.x = textX;
			hitArea.y = textY;
			hitArea.width = getHeight() * 0.14f;
			hitArea.height = getHeight() * 0.06f;
			hitArea.y = hitArea.y - hitArea.height/2.0f;
			GameUtils.scaleRect(hitArea	, 1.1f);
			if(hitArea.contains(EventTimeline.getTriggerX(),
					com.badlogic.gdx.Gdx.graphics.getHeight()- EventTimeline.getTriggerY()))
			{	
				dialogDef.hub.services.onVersionTapped();
			}
		}
	}
	
	int debugTapCount = 0;
	@Override
	public void onPressed(FadeButton button) {
		
		// This is the same array as cloudManager.flags, because cloudManager was set from this
		// profile data in build.
		int [] settings = dialogDef.hub.profile.data.flags;
		
		if(button == backButton || button == this.closeButton){
			this.startFadeOut();
		}
		
		if(button == syncButton){
			this.onClosing();
			settingsListener.hudPanel.showCloudSnapshot((app.state.GameState) null);
		}
		
		if(button == cloudButton){
			
			// When cloud sync is complete, pressing the button clears flag 2; otherwise it marks
			// cloudManager complete.
			if(cloudManager.isComplete()){
				settings[2] = 0;
			}
			else{
				cloudManager.markComplete();
			}
			
		}
		
		if(button == soundButton){
			// In debug mode, only presses that turn sound off are counted, and the debug menu
			// opens on exactly the third one.
			if(settings[0] > 0){
				settings[0] = 0;
				
				if(GameState.debug){
					debugTapCount++;
					if(debugTapCount==3){
						this.dialogDef.hub.openDebugMenu();
					}
				}
				
			}else
				settings[0] = 1;
			// Sound counts as enabled only when the flag is exactly 1.
			game.soundEnabled = settings[0] == 1;
		}
		
		if(musicButton == button){
			if(settings[1] > 0)
				settings[1] = 0;
			else
				settings[1] = 1;	
			game.setMusicEnabled(settings[1] == 1);
		}
		
		// Runs after every press, including presses on buttons that change no toggle.
		this.refreshToggles();
		
		// The resulting sign-in state reaches the labels only when act's periodic refreshSignIn
		// runs.
		if(button == signInButton){
			if(dialogDef.hub.signedIn){
				dialogDef.hub.signOut();
			}else{
				dialogDef.hub.services.signIn();
				
			}
		}
		
		if(button == this.languageButton){
			this.settingsListener.showLanguagePicker();
		}
		
	}

	@Override
	public void onReleased(FadeButton button) {
		
	}

	@Override
	public void draw(Batch batch, float delta) {
		if(state==1999){
			return;
		}
		batch.setColor(0,0,0,glow);
		batch.draw(blankRegion, 0, 0,com.badlogic.gdx.Gdx.graphics.getWidth(),com.badlogic.gdx.Gdx.graphics.getHeight());
		
		if(this.state!=2002)
		this.clearScreen(batch, dialogDef.hub);
		
		renderer.segments = (effects);
		super.draw(batch, delta);
		renderer.segments = (null);
		
		
		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		
		
		// Each status text wraps at 45% of the dialog width and is left-aligned (Align value 8),
		// starting 1.1 button widths right of its button.
		float gap = getWidth() * 0.45f;
		
		font.draw(batch, signInText, getX() + signInButton.getX() + signInButton.getWidth() * 1.1f , 
				getY() + signInButton.getHeight() * 0.75f + signInButton.getY(), gap, 8, true);
		
		font.draw(batch, cloudStatusText, getX() + cloudButton.getX() + cloudButton.getWidth() * 1.1f , 
				getY() + cloudButton.getHeight() * 0.75f + cloudButton.getY(), gap, 8, true);
		
		font.draw(batch, syncStatusText, getX() + syncButton.getX() + syncButton.getWidth() * 1.1f , 
				getY() + syncButton.getHeight() * 0.75f + syncButton.getY(), gap, 8, true);
	
		
		// Shrinks the font just for the version string and restores scale 1.0 afterwards, so text
		// drawn later with this font is full size.
		font.getData().setScale(0.7f);
		
		// Saved so that act can build its tap rectangle around the version text.
		textX = getX() + getWidth() * 0.85f;
		textY = getY() + getHeight() * 0.05f;
		
		font.draw(batch, versionText,textX ,textY );
		
		font.getData().setScale(1.0f);

		if(this.state!=2002)
		this.drawFrame(batch, dialogDef.hub);
	}
	
}
