package app.core.ui;

/**
 * Any click handled here closes the panel; the fade-out happens in the panel's own update.
 */
class TravelClickListener extends c.d.a.g.a.b.e_2 {
	TravelPanel p;
	TravelClickListener(TravelPanel travelPanel) {
		p = travelPanel;
	}
	
	@Override
	public void b(c.d.a.g.a.f_2 ev, float x, float y) {
		p.close();
	}
}
