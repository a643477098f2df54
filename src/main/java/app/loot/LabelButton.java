/*
 * Text button sized to its measured text and drawn with its font, white when selected and 70% grey
 * otherwise; touching it scrolls the given ScrollPane to its style group's x.
 */
package app.loot;

import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class LabelButton extends PreferredSizeLabel {
   com.badlogic.gdx.graphics.g2d.BitmapFont font;
   WidgetGroup style;
  String text;
  boolean selected=false;
  float textWidth;
  public LabelButton(String label,float height,com.badlogic.gdx.graphics.g2d.BitmapFont font,WidgetGroup style,ScrollPane tab){
    this.text=label;
    this.font=font;
    this.style=style;
    com.badlogic.gdx.graphics.g2d.GlyphLayout glyphLayout=new com.badlogic.gdx.graphics.g2d.GlyphLayout();
    glyphLayout.setText(font,label);
    setWidth(glyphLayout.width);
    setHeight(height);
    // textWidth receives the glyph height; draw adds half of it to half the widget height to
    // centre the text vertically, e.g. height 40 and glyph height 20 draw at getY() + 30.
    textWidth=glyphLayout.height;
    addListener(new ItemClickListener(this,tab,style));
  }
  @Override
  public void draw(com.badlogic.gdx.graphics.g2d.Batch batch,float parentAlpha){

    if(selected){
      font.setColor(1,1,1,1);
    }else{
      font.setColor(0.7f,0.7f,0.7f,1);
    }
    font.draw(batch,text,getX(),getY()+textWidth/2+getHeight()/2);
  }
}
