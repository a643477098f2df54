/*
 * Queues Alert popups for features the player unlocks on the world map, and triggers timed events
 * from saved profile counters. checkUnlocks runs each check in a fixed order with the stage just
 * played. The stage-based checks fire only in hud.mode 1 for one matching stage id, while the
 * others read GameEvent records by number. Alerts pile up in the public list for the screen to
 * show, and checkStar, checkUpdate and triggerHappening do nothing while that list is non-empty.
 * Once checkStar or alertResearch sets the alerted flag, nothing here clears it.
 */
package app.map;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;

import com.me.infection.dao.GameEvent;
import com.me.infection.dao.StageDefinition;

import java.util.ArrayList;

public class UnlockTracker {
	WorldMapScreen game;
	boolean alerted = false;
	public ArrayList<Alert> alerts = new ArrayList<Alert>( );
	GameData state;

	public UnlockTracker( WorldMapScreen game ) {
		this.game = game;
		state = game.game;
	}

	private void checkCompanions(GameState hud) {
		GameEvent event = hud.profile.data.getGameEvent( 17 );
		// Event 17's count records that the companion alert was shown. Setting it to 1 and saving
		// stops a repeat, and labMode becomes 3 at the same time.
		if ( hud.profile.hasActiveCompanion() && event.count == 0 && game.labMode == 0 ) {

			event.count = 1;
			Alert a = new Alert( 6 );
			a.title = game.game.bundle.get( "companions_unlocked" );
			a.message = game.game.bundle.get( "companions_msg" );
			alerts.add( a );

			game.labMode = 3;
			hud.profile.saveGame();
		}
	}

	private void checkFreebie(GameState hud) {
		// Nothing here changes event 1, so each call adds another freebie alert for as long as its
		// count stays 0 and enough companions exist.
		if ( hud.profile.data.getGameEvent( 1 ).count == 0 && hud.profile.hasEnoughCompanions() ) {

			Alert a = new Alert( 2 );
			a.title = game.game.bundle.get( "freebie_unlocked" );
			a.message = game.game.bundle.get( "freebie_text" );
			alerts.add( a );
		}
	}

	private void checkTravel( GameState hud, int stageId) {
		if ( stageId == 0 ) return;
		// Stage 20 in mode 1 queues the travel alert.
		if ( stageId > 0 && hud.mode == 1 ) {
			if (  stageId == 20) {
				Alert a = new Alert( 5 );
				a.title = game.game.bundle.get( "travel_unlocked" );
				a.message = game.game.bundle.get( "travel_text" );
				alerts.add( a );
			}
		}
	}

	public boolean triggerHappening() {
		// The event fires only when event 13 has count 0 and a past timestamp, and the player has
		// more than 960 playTime or has reached stage 6. On success the count and time are
		// recorded, stage taps are disabled, and true is returned.
		if ( alerts.size() != 0 || game.isBusy() ) return false;
		if ( game.labMode == 0 ) {
			GameEvent check = game.hub.profile.data.getGameEvent( 13 );

			if ( check.lastHappening < System.currentTimeMillis() && check.count == 0 ) {
				if ( (game.hub.profile.data.playTime > 960 || game.hub.profile.getMaxStageReached() >= 6) && !game.eventPopupPending ) {
					check.count = 1;
					check.lastHappening = System.currentTimeMillis();
					game.hudPanel.showLoadingOverlay();
					game.stageTapEnabled = false;
					return true;
				}

			}
		}
		return false;
	}

	public boolean hasAlerts() {
		return alerts.size() > 0;
	}

	public void checkUpdate(GameState hud) {
		if ( alerts.size() != 0 ) return;
		int ver_installed = hud.services.getVersionCode();
		int ver_worldmap = hud.services.getInt( "build_version" );
		// The update prompt appears only when the installed version is below the configured
		// build_version, and at most once per 86,400,000 ms (24 hours). This is tracked in a
		// static field shared by all GameState instances.
		if ( ver_installed >= ver_worldmap ) return;
		long timeNow = System.currentTimeMillis();
		if ( timeNow - GameState.lastUpdateCheck > 1000 * 24 * 60 * 60 && game.canInteract() ) {

			GameState.lastUpdateCheck = timeNow;
			game.openQuestScreen();
			game.stageTapEnabled = false;

		}
	}

	private void checkLab( GameState hud, int stageId) {
		if ( stageId == 0 ) return;
		if ( stageId > 0 && hud.mode == 1 ) {
			if ( stageId == 6 ) {
				Alert a = new Alert( 4 );
				a.title = game.game.bundle.get( "lab_unlocked" );
				a.message = game.game.bundle.get( "lab_text" );
				alerts.add( a );
			}
		}
	}

	public void checkStar( GameState hud ) {
		GameEvent event = hud.profile.data.getGameEvent( 20 );
		GameEvent awaiting = hud.profile.data.getGameEvent( 21 );
		int highestCompletedStage = hud.profile.data.playTime;
		// highestCompletedStage holds the profile's playTime. The star alert needs it to be above
		// 1860 (30 × 62) and above event 20's what value, and it also requires an active, unpaused
		// map that accepts stage taps.
		if ( hud.isActive && alerts.size()	 == 0 && game.stageTapEnabled && !hud.paused && System.currentTimeMillis() > awaiting.lastHappening && event.count == 0
				&& highestCompletedStage > 30*62 ) {
			if (  highestCompletedStage > event.what) {
				Alert alert = new Alert( 8 );
				alerted = true;
				alerts.add(alert);
			}
		}
		// Once event 20 has count 1, every call made more than 302,000 ms after its timestamp
		// schedules the next event and saves.
		if ( event.count == 1 ) {
			if ( System.currentTimeMillis() - event.lastHappening > 302000 ) {
				game.hub.profile.scheduleNextEvent();
				game.hub.profile.saveGame();
			}
		}
	}

	private void checkDaily( GameState hud, int stageId) {
		if ( stageId == 0 ) return;
		if ( stageId > 0 && hud.mode == 1 ) {
			if ( stageId == 15 ) {
				Alert a = new Alert( 7 );
				a.title = game.game.bundle.get( "daily_unlocked" );
				a.message = game.game.bundle.get( "daily_text" );
				alerts.add( a );
			}
		}
	}

	private void checkEnd( GameState hud, int stageId1 ) {
		if ( stageId1 == 0 ) return;
		int stageId2 = 0;
		// The scan covers the first 20 stage definitions and stops at the first globbyRun stage,
		// so only that stage can raise the end alert. If it is the stage just played and it was
		// already beaten, drawModeAnim is set.
		for ( int i = 0; i < 20; i++ ) {
			StageDefinition def = game.game.stages.get( i );
			if ( def != null && def.globbyRun ) {
				if ( stageId1 == def.stage ) {
					if ( hud.profile.data.getStageState( def.stage ).timesBeatenA > 0 ) {
						game.drawModeAnim = true;
					}
					stageId2 = def.stage;
					break;
				}
			}
			if ( def != null && def.globbyRun ) break;
		}
		if ( stageId1 > 0 && hud.mode == 1 ) {
			if ( stageId1 == stageId2 ) {
				Alert a = new Alert( 1 );
				a.title = game.game.bundle.get( "end_unlocked" );
				a.message = game.game.bundle.get( "end_text" );
				alerts.add( a );
			}
		}
	}

	/**
	 * checkStar runs last and needs an empty alert list, so it never fires on a call where an
	 * earlier check queued an alert.
	 */
	public void checkUnlocks( GameState hud, int stageId ) {
		checkLab( hud, stageId );
		checkEnd( hud, stageId );
		checkFreebie( hud );
		checkTravel( hud, stageId );
		checkCompanions( hud );
		checkDaily( hud, stageId );
		checkStar( hud );
	}


	public void alertResearch( GameState hud, GameEvent event ) {
		// Only an event with count -1 triggers this; its count becomes -2 so it does not trigger
		// again, and the upgrade id is carried in eventId.
		if ( event.count == -1 && !alerted ) {
			event.count = -2;

			System.out.println( "researcg alerted " + event );
			state.getUpgrade( event.what );
			hud.profile.getOrCreateUpgrade( event.what );
			Alert a = new Alert( 3 );

			a.eventId = event.what;
			alerted = true;

			alerts.add( a );
		}
	}
}
