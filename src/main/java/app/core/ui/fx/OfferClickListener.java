package app.core.ui.fx;

import app.battle.board.ParticleBurst;
import c.d.a.g.a.f_2;
import c.d.a.g.a.b.e_2;

import com.badlogic.gdx.math.C;

class OfferClickListener extends e_2 {
    final OfferWidget widget;

    OfferClickListener(OfferWidget widget) {
        this.widget = widget;
    }

    @Override
    public void b(f_2 event, float x, float y) {
        if (widget.clickCooldown > 0) {
            return;
        }
        System.out.println("clicked1");
        if (y < widget.getHeight() * 0.8f) {
            System.out.println("clicked2");
            C offset = new C();
            if (widget.owner.burst != null && !widget.owner.burst.isFinished()) {
                return;
            }
            widget.owner.burst = new ParticleBurst(widget.owner.game);
            offset.a(0,0);
            widget.b(offset);
            float actualW = (offset.d + widget.getWidth()/2);
            float actualH = c.d.a.g_2.b.getHeight() - offset.e;
            actualH += widget.getHeight() * 0.4f;
            widget.owner.burst.vitamin = widget.bundle.isVitamin();
            widget.owner.burst.spawn(widget.bundle.getQuantity(),actualW,actualH,widget.owner,true);
            widget.owner.burst.grantsVitamin = false;
            widget.owner.burst.item = widget.item;
            widget.owner.hub.analytics.logEvent("click_offer","",widget.item.id);
        }
    }
}
