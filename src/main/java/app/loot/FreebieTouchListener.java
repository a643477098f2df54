package app.loot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class FreebieTouchListener extends ClickListener
{

 final FreebieButton button;

 FreebieTouchListener (FreebieButton button)
 {
  this.button = button;
 }

 public void clicked (InputEvent event, float x, float y)
 {
  if (!button.opened)
  {
   Vector2 pos = new Vector2(0, 0);
   button.localToStageCoordinates(pos);

   // Spawn point is the button centre, in the stage coordinates (y up) that the box is
   // drawn in.
   button.shopModel.wheel.open(pos.x + button.getWidth() / 2f,
   pos.y + button.getHeight() / 2f,
   button.itemDefinition
   );
   button.claim(System.currentTimeMillis());
  }

  else
  {
   // After opening, a tap closes the item popup unless its state is 1999.
   if (button.shopModel.itemPopup.state != 1999)
   {
    button.shopModel.itemPopup.onClosing();
   }
  }
 }
}
