/*
 * Prepares a small coin Spine animation sized from screen height and started on its "animation"
 * track, keeping the texture store whose game loads it.
 */
package app.core.ui;

import app.core.TextureStore;
import app.dialog.SpineAnimator;
import com.badlogic.gdx.Gdx;

import java.util.LinkedList;

public class CoinAnimator {

	TextureStore owner;
	public LinkedList<Object> items = new LinkedList<Object>();
	SpineAnimator minicoinAnim;
	float groundY;
	
	public void init(TextureStore owner){
		this.owner = owner;
		this.groundY = Gdx.graphics.getHeight();
		// Factor passed to loadSpine grows with screen height: a 1000-pixel-high screen gives 1.5.
		float flt = this.groundY * .0015f ;
		minicoinAnim = new SpineAnimator();
		
		minicoinAnim.loadSpine(owner.game, "minicoin", "Ground", .5f, flt, false);
		minicoinAnim.play("animation");
		minicoinAnim.setScale(.99f);
		minicoinAnim.animationState.apply(minicoinAnim.skeleton);
	}
	
}
