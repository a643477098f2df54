package app.loot;

import app.dialog.PreferredSizeLabel;
import c.d.a.g.a.a.P;
import c.d.a.g.a.a.m;

public class LabelButton extends PreferredSizeLabel {
   com.badlogic.gdx.graphics.g2d.b_2 font;
   P style;
  String text;
  boolean selected=false;
  float textWidth;
  public LabelButton(String label,float height,com.badlogic.gdx.graphics.g2d.b_2 font,P style,m tab){
    this.text=label;
    this.font=font;
    this.style=style;
    com.badlogic.gdx.graphics.g2d.d_2 glyphLayout=new com.badlogic.gdx.graphics.g2d.d_2();
    glyphLayout.a(font,label);
    // Sizes the actor to the measured label width.
    c(glyphLayout.b);
    b(height);
    textWidth=glyphLayout.c_4;
    b(new ItemClickListener(this,tab,style));
  }
  @Override
  public void a(com.badlogic.gdx.graphics.g2d.a_2 batch,float parentAlpha){

    // The font keeps the last color it was given, so the color is set on every draw. Selected
    // labels are white, and the others are 70% grey.
    if(selected){
      font.a(1,1,1,1);
    }else{
      font.a(0.7f,0.7f,0.7f,1);
    }
    font.a(batch,text,D(),E()+textWidth/2+t()/2);
  }
}
