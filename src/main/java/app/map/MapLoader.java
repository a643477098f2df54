/*
 * Reads a binary map file into a list of MapCell objects and sets up each cell's Spine animation
 * according to its kind. loadMap clears the list and reads a header int and a cell count. For each
 * cell it then reads a fixed record of eleven ints and five floats and hands the cell to addCell,
 * which initialises the animator and appends it. Offsets, recoil and scale from the record are
 * applied after addCell has run. A read error is printed and ends loading, leaving the cells read
 * so far in the list.
 */
package app.map;

import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.core.ui.BaseScreen;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.me.infection.dao.MapEntity;

import java.io.DataInputStream;
import java.util.LinkedList;

public class MapLoader {
	public void loadMap( BaseScreen hud, LinkedList<MapCell> ents, float scale, float px_to_tile, String mapname,
			SkeletonRenderer renderer ) {
		ents.clear( );
		DataInputStream in = null;
		try {
			in = new DataInputStream( GameUtils.loadFile( "stuff/maps/" + mapname ).read() );
			// The first int of the file is read and discarded.
			in.readInt( );

			int ent_count = in.readInt( );
			for ( int k = 0; k < ent_count; k++ ) {

				int	kind = in.readInt();
				MapCell ent = new MapCell( scale, px_to_tile, kind );
				MapEntity def = hud.game.maps.get( ent.kind );
				ent.stageId = in.readInt();

				ent.skinIndex = in.readInt();
				ent.animIndex = in.readInt();
				ent.cellState = in.readInt();
				ent.activeSlot = in.readInt();
				ent.tileY = in.readInt();
				ent.rotation = in.readInt();
				ent.tileX = in.readInt();
				ent.requiredStage = in.readInt();
				ent.stageIndex = in.readInt();
				addCell( hud, ents, ent, def, scale, px_to_tile, renderer, false );

				ent.advanceX( in.readFloat() );
				ent.advanceY( in.readFloat() );
				float recoil = in.readFloat();
				ent.recoilX = recoil;
				float scale2 = in.readFloat();
				ent.setScale( scale2 );
				// The fifth float of each record is read only to keep the stream aligned with the
				// next record.
				in.readFloat( );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			if ( in != null ) {
				try {
					in.close( );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addCell( BaseScreen game, LinkedList<MapCell> ents, MapCell ent, MapEntity def, float scale,
			float px_to_tile, SkeletonRenderer renderer, boolean library ) {
		// Cells are square, with sides of 0.15 times px_to_tile; with px_to_tile 100 that gives 15
		// by 15 and a skeleton scale of 0.0015 × 100 = 0.15.
		float mss = 0.15f * px_to_tile;
		ent.init( game.game, def.spine, 0.0015f * px_to_tile, renderer, game );
		if ( ent.kind == 1 ) {
			// A result of 1 keeps the default animation; any higher value plays the matching idle
			// variant, such as "idle3".
			int idl = RandomUtils.randomIntRange( 1.0f, 5.0f );
			if ( idl > 1 ) {
				ent.animator.play( "idle" + idl );
			}
			ent.boundsScale = 0.5f;
			ent.animator.setTrackTime( RandomUtils.randomFloat( 1.0f ) );
		}
		if ( ent.kind == 12 ) {
			if ( MathUtil.random() > 0.5 ) {
				ent.animator.play( "idle1" );
			} else {
				ent.animator.play( "idle2" );
			}

			ent.boundsScale = 0.5f;
			ent.animationSpeed = RandomUtils.randomRange( 0.4f, 0.9f );

			ent.animator.setTrackTime( RandomUtils.randomFloat( 1.0f ) );
		}
		// A definition-level animation is applied after the kind 1 and kind 12 setup.
		if ( def.animation != null ) ent.animator.setAnimation( def.animation, false );
		ent.setWidth( mss );
		ent.setHeight( mss );
		// Kind 3 looks up its stage definition by stageIndex, while kind 0 uses stageId and also
		// fetches the player's saved stage state.
		if ( ent.kind == 3 ) {
			ent.setSkin( ent.skinIndex );
			ent.animator.setTrackTime( 0.99f );
			ent.boundsScale = 0.5f;
			ent.stageDef = game.game.stages.get( ent.stageIndex );
		} else if ( ent.kind == 4 || ent.kind == 6 || ent.kind == 7 || ent.kind == 8 || ent.kind == 9 ) {
			ent.playAnimation( ent.animIndex );
			ent.setSkin( ent.skinIndex );
			ent.animator.setTrackTime( RandomUtils.randomFloat( 0.95f ) );
			ent.animationSpeed = RandomUtils.randomRange( 0.4f, 1.0f );
		} else if ( ent.kind == 2 ) {
			ent.animator.setAnimation( "idle", false );
			ent.animator.setTrackTime( RandomUtils.randomFloat( 0.95f ) );
		} else if ( ent.kind == 0 ) {
			ent.stageDef = game.game.stages.get( ent.stageId );
			ent.stageState2 = game.hub.profile.data.getStageState( ent.stageId );
		}
		// cellState 1 flips the cell; any other value leaves it unflipped.
		if ( ent.cellState == 1 ) {
			ent.flipped = true;
			ent.setScale( ent.getScale() );
		}
		// An activeSlot of -1 means no skin override; any other value is copied to the animator's
		// skinIndex before applySkin.
		if ( ent.activeSlot != -1 ) {
			SpineAnimator anim = ent.animator;
			anim.skinIndex = ent.activeSlot;
			anim.applySkin();
		}
		// Library cells go to the front of the list; map cells go to the back in file order.
		if ( library ) {
			ents.add( 0, ent );
		} else {
			ents.add( ent );
		}
	}

}
