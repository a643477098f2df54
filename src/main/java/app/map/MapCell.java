/*
 * A Spine-animated map tile whose fields are filled from a map file. It offers helpers to pick an
 * animation or skin by index, to nudge its position, and to test whether its prerequisite stage is
 * cleared. Before each draw the root bone takes recoilX as its rotation.
 */
package app.map;

import app.dialog.SpineActor;
import app.dialog.SpineAnimator;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.AnimDefinition;
import com.me.infection.dao.StageDefinition;
import com.me.infection.dao.StageState;

import java.util.List;

public class MapCell extends SpineActor {
	private final static Color NO_TINT = new Color( 0x00000000 );
	public static final Color[] TINTS = { new Color( Color.WHITE ), new Color( 0.11f, 0f, 0.59f, 0 ) };
	public int activeSlot = -1;
	public StageDefinition stageDef;
	public StageState stageState2;
	public int skinIndex;
	public int animIndex;

	public int kind;
	public int stageId;
	public int cellState = 0;
	public boolean locked = false;
	public boolean visited = false;
	public float alpha = 0;
	float originX2;
	float originY2;

	public boolean hovered = false;
	public boolean selected = false;
	public float scale2;
	public int rotation;
	public int tileY;
	public int tileX;
	public int spawnCount;
	public int stageIndex;
	public int requiredStage;
	public MapCell( float originX, float originY, int kind ) {
		originX2 = originX;
		originY2 = originY;
		this.kind = kind;
	}
	@Override
	public void draw (Batch batch, float parentAlpha) 
	{
		// MapLoader sets recoilX from the third float of the cell's record, so the stored rotation
		// is reapplied every frame before the skeleton draws.
		animator.skeleton.getRootBone().setRotation( recoilX );
		super.draw(batch, parentAlpha);
	}

	public void playAnimation( int i ) {

		List<AnimDefinition> anims = animator.data.definition.animations;
		// If the index is past the end of the animation list, or there is no list, the current
		// animation keeps playing.
		if ( anims != null && anims.size() > i ) {
			AnimDefinition anim = anims.get( i );
			animator.play( anim.name );
		}
	}

	public void setSkin( int traveller ) {
		SpineAnimator state = animator;
		String[] skins = state.data.definition.skins;
		// Only emptiness is checked, so callers must pass an index below skins.length. The slots
		// are then reset to the setup pose and the world transform is recomputed for the new skin.
		if ( skins != null && skins.length > 0 ) {

			state.skeleton.setSkin( skins[traveller] );
			animator.skeleton.setSlotsToSetupPose();
			animator.skeleton.updateWorldTransform();
		}
	}

	public void advanceX(float f) {
		// Both advance methods multiply by originY2, the second constructor argument; for example,
		// f = 2 with originY2 = 32 moves the cell 64 units.
		moveX( originY2*f );
	}

	public void advanceY(float f) {
		moveY( originY2*f );
	}

	public void moveX(float amount) {
		setX( getX() + amount );
	}

	public void moveY(float amount) {
		setY( getY() + amount );
	}

	public boolean isUnlocked(WorldMapScreen game , GameState hud) {
		// A cell whose prerequisite is missing, or is not a stage cell (kind 0), counts as
		// unlocked; otherwise that stage must have been beaten at least once.
		MapCell req = game.getStageById( requiredStage  );
		if (req == null||req.kind != 0) return true;
		return hud.profile.data.getStageState( req.stageId ).timesBeatenA != 0;
	}
}
