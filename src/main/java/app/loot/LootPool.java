/*
 * Collects the card sprites of the expendables in one loot tier. Tier -1 holds only the pills
 * card, tiers 0 to 2 every expendable whose tier matches, tier 3 the shop's expendables for the
 * session hub, and any other tier stays empty.
 */
package app.loot;

import app.core.GameData;
import app.core.ui.ShopScreen;

import com.me.infection.dao.ExpendableDefinition;

import java.util.LinkedList;

public class LootPool {
  GameData game;
  private int tier;
  public LinkedList<com.badlogic.gdx.graphics.g2d.TextureRegion> textures=new LinkedList<com.badlogic.gdx.graphics.g2d.TextureRegion>();
  public float weight;
  public String title;
  public String subtitle;
 
  public LootPool(ShopScreen session, int tier) {
    this.game = session.game;
    this.tier = tier;

    if (tier == -1) {
      textures.add(game.getCardSprite(game.getExpendable(ExpendableDefinition.ID_PILLS).card));
    } else if(tier==0||tier==1||tier==2){
      for (ExpendableDefinition definition :game. expendables.values()) {
        if (definition.tier == tier ) {
          textures.add(game.getCardSprite(definition.card));
        }

      }
    }else  if(tier==3){
     for (ExpendableDefinition definition: game.getShopExpendables(session.hub)) {

        textures.add(game. getCardSprite(definition.card));

      }
    }
  }

  /**
   * False when the tier matched no expendable or lay outside -1 to 3.
   */
  public boolean hasCards() {
    return textures.size() > 0;
  }
}
