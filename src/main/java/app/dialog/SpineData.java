/*
 * Loads a Spine skeleton through the AssetManager from the paths in a model definition, and parses
 * the definition's light and dark mod colours. load blocks until the skeleton is ready. loadSpine
 * with immediate false only queues it and leaves skeletonData unset, for a later immediate call to
 * fetch.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonData;
import app.core.GameData;
import app.core.SkeletonLoader;
import com.me.infection.dao.ModelDefinition;

public class SpineData {
    String jsonPath;


    SkeletonData skeletonData;
    Color[] modColorsLight;
    Color[] modColorsDark;
    public ModelDefinition definition;

    public void load(String name, GameData data) {
        loadSpine(name, data, true);
    }


    public void loadSpine(String name, GameData data, boolean immediate) {
        ModelDefinition def = data.getModel(name);
        String atlasName = "stuff/spines/" + def.dir + "/" + def.atlas;

        jsonPath = "stuff/spines/" + def.dir + "/" + def.json;


        // Each new load registers a SkeletonLoader for SkeletonData, which reads the atlas with
        // the definition's scale.
        if (!data.assetManager.isLoaded(jsonPath, SkeletonData.class)) {

            data.assetManager.setLoader(SkeletonData.class, new SkeletonLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));

            SkeletonLoader.SkeletonParameters param = new SkeletonLoader.SkeletonParameters(atlasName, def.scale);

            data.assetManager.load(jsonPath, SkeletonData.class, param);

            if (immediate) {
                System.out.println("loading " + name + " spine from disk");
                // finishLoading blocks until every queued asset is loaded, not only this one.
                data.assetManager.finishLoading();
            } else {
                System.out.println("preloading " + name + " spine from disk");
            }
        }
        if (immediate) {
            this.skeletonData = data.assetManager.get(jsonPath);
        }

        this.definition = def;


        // modColorsL and modColorsD are read as pairs by index, as applySkin in SpineAnimator uses
        // them; Color.valueOf parses hex strings.
        if (this.definition.modColorsL != null) {
            this.modColorsLight = new Color[this.definition.modColorsL.length];
            this.modColorsDark = new Color[this.definition.modColorsD.length];

            for (int i = 0; i < this.definition.modColorsL.length; i++) {
                this.modColorsLight[i] = Color.valueOf(this.definition.modColorsL[i]);
                this.modColorsDark[i] = Color.valueOf(this.definition.modColorsD[i]);
            }
        }
    }
}
