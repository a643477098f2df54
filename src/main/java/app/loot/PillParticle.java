/*
 * A Particle that also carries an expendable definition and a lifetime.
 */
package app.loot;

import app.core.ui.fx.Particle;
import com.me.infection.dao.ExpendableDefinition;

public class PillParticle extends Particle {

	ExpendableDefinition expendable;
	float lifetime;
	
}
