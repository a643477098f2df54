/*
 * Holds a stage's collected power-up sprites in green, pink and yellow lists and turns them into
 * game effects. The constructor snapshots the profile's base range and health bonus. The query,
 * activation and save methods read each item's cardRef, which links to a slot with a definition
 * and a slotIndex. saveToProfile writes all three lists back to the profile.
 */
package app.core.world;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.battle.board.SparkSprite;

import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.SavedPowerup;
import com.me.infection.logic.expendables.BarrageExpendable;

import java.util.LinkedList;

public class PowerupInventory {
	
	public LinkedList<SparkSprite> greenItems = new LinkedList<SparkSprite>();
	public LinkedList<SparkSprite> pinkItems = new LinkedList<SparkSprite>();
	public LinkedList<SparkSprite> yellowItems = new LinkedList<SparkSprite>();
			
	public int lastGreenIndex;
	public int lastPinkIndex;
	
	public float baseSpeed, baseDamage;
	
	/**
	 * Returns one plus the shots value of the first yellow BIG_CELL item, read as a percentage, so
	 * 25 shots give 1.25. Items without a cardRef are skipped, and when nothing matches the result
	 * is 1.
	 */
	public float getBigCellBonus(StageScreen screen) {
		for (int i=0;i<yellowItems.size();i++) {
			SparkSprite yl = yellowItems.get(i);
			
			if (yl.cardRef == null) continue;
			
			if (yl.cardRef.definition.id == ExpendableDefinition.BIG_CELL) {
				return yl.cardRef.definition.getShots(screen.game, screen.hub.profile)/100f + 1;
			}
		}
		
		return 1;
	}
	
	public PowerupInventory(StageScreen screen) {
		baseSpeed = screen.hub.profile.getRangeBonus(0);
		baseDamage = screen.hub.profile.getHealthBonus(0);
	}
	
	/**
	 * Counts green items with slotIndex above zero except mutators, pink items with slotIndex
	 * above zero except shields, and pink counter measures not yet spawned. Any count above zero
	 * makes the result true.
	 */
	public boolean hasActivePowerups() {
		int s = 0;


		for (SparkSprite sp : greenItems) {
			if (sp.cardRef != null && sp.cardRef.slotIndex > 0 && sp.cardRef.definition.id != ExpendableDefinition.ID_MUTATOR) {
				s++;
			}
		}

		for (SparkSprite sp : pinkItems) {
			if (sp.cardRef != null && sp.cardRef.slotIndex > 0 && sp.cardRef.definition.id != ExpendableDefinition.ID_SHIELD) {
				s++;
			}
		}
		
		for (SparkSprite sp : pinkItems) {
			if (sp.cardRef!= null && 
					sp.cardRef.definition.id == ExpendableDefinition.COUNTER_MEASURE &&
					!sp.spawned) {
				s++;
			}		
		}
				
		return s > 0 ? true : false;
	}
	
	/**
	 * Clears the saved list and rewrites it green first, then pink, then yellow, so every item
	 * here needs a cardRef. qty gets the loop index, so the third pink item saves qty 2.
	 */
	public void saveToProfile(GameState st) {
		st.profile.data.powerups.clear();
		
		for (int i=0;i<greenItems.size();i++) {
			SparkSprite sp = greenItems.get(i);
			
			SavedPowerup svd = new SavedPowerup();
			svd.type = ExpendableDefinition.COLOR_GREEN;
			svd.id = sp.cardRef.definition.id;
			svd.qty = i;
			
			st.profile.data.powerups.add(svd);
		}
		
		for (int i=0;i<pinkItems.size();i++) {
			SparkSprite sp = pinkItems.get(i);
			
			SavedPowerup svd = new SavedPowerup();
			svd.type = ExpendableDefinition.COLOR_PINK;
			svd.id = sp.cardRef.definition.id;
			svd.qty = i;
			
			st.profile.data.powerups.add(svd);
		}
		
		for (int i=0;i<yellowItems.size();i++) {
			SparkSprite sp = yellowItems.get(i);
			
			SavedPowerup svd = new SavedPowerup();
			svd.type = ExpendableDefinition.COLOR_YELLOW;
			svd.id = sp.cardRef.definition.id;
			svd.qty = i;
			
			st.profile.data.powerups.add(svd);
		}
	}
	
	public void consumeSlot(ExpendableSlot slot) {
		slot.slotIndex--;
		
		if (slot.slotIndex == 0) {
			greenItems.remove(slot.definition);
		}
	}
	
	/**
	 * The first unspawned yellow counter measure is spawned with a 2.5 end delay, adds its shots
	 * to the pending cells and ends the scan with true. Each barrage item met before it starts a
	 * new barrage lasting duration/10, so a duration of 50 gives 5.0. Barrages alone still leave
	 * the result false.
	 */
	public boolean activateItems(GameData data, StageScreen st) {
				
		for (int i=0;i<yellowItems.size();i++) {
			SparkSprite sp = yellowItems.get(i);
			
			if (sp.cardRef.definition.id == ExpendableDefinition.COUNTER_MEASURE &&
				!sp.spawned) {
				sp.spawned = true;
				sp.start(data, st);
				sp.endDelay = 2.5f;
				
				int shots = (int) sp.cardRef.definition.getShots(data, st.hub.profile);
				st.stageController.controller.controlPanel.pendingCells += shots;
				
				return true;
			}
			else						
			if (sp.cardRef.definition.id == ExpendableDefinition.CT_BARRAGE) {
				ActiveExpendable exp = new BarrageExpendable();
				exp.initialize(data, st, data.getExpendable(ExpendableDefinition.ID_BARRAGE));
				exp.remaining = exp.maxRemaining = sp.cardRef.definition.getDuration(data, st.hub.profile)/10f;
				st.stageModel.activeExpendables.add(exp);
				
				sp.start(data, st);
				sp.endDelay = exp.remaining;
			}
		}
		return false;		
	}
}
