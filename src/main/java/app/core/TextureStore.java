/*
 * Turns image names into libGDX texture regions backed by an AssetManager, and caches each region
 * by name. getRegion finds or creates a definition, loads its texture through loadTexture, and
 * cuts either one tile of a tileset or a plain rectangle. Paths get ".png" and, when they lack
 * "stuff", the "stuff/imgs/" folder. unloadRegion builds the same path so it unloads the same
 * asset.
 */
package app.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.TextureDefinition;

import java.util.HashMap;

public class TextureStore {
    public HashMap<String, TextureDefinition> definitions;
    AssetManager assets;
    static Rectangle scratch = new Rectangle();
    private HashMap<String, TextureRegion> regionCache = new HashMap<String, TextureRegion>();
    // the definitions the store belongs to (set by the main class)
    public GameData game;

    public TextureStore(AssetManager assetManager) {
        this.assets = assetManager;
        this.definitions = new HashMap<String, TextureDefinition>();
    }

    /**
     * Returns the region cached under key if there is one; otherwise builds a new region from the
     * coordinates truncated to int and returns it without storing it.
     */
    public TextureRegion regionFor(String key, Texture texture, float x, float y, float w, float h) {
        TextureRegion region = regionCache.get(key);
        if (region == null) {
            region = new TextureRegion(texture, (int) x, (int) y, (int) w, (int) h);
        }
        return region;
    }

    public TextureRegion getRegion(String name) {
        TextureDefinition def = this.definitions.get(name);
        // An unknown name gets a definition whose texture file is name + ".png"; it is stored so
        // later calls reuse it.
        if (def == null) {
            def = new TextureDefinition();
            def.texture = name + ".png";
            def.name = name;
            this.definitions.put(def.name, def);
        }

        TextureRegion tr = regionCache.get(name);
        if (tr == null) {
            Texture tex = loadTexture(def.texture);
            // For a tileset, x and y are tile indices and w is the tile width, used as the step on
            // both axes: w=32, x=2, y=1 cuts a region at pixel (64, 32), 32 wide and h tall.
            if (def.tileset) {
                float rw = def.w;
                tr = new TextureRegion(
                        tex,
                        (int) (def.x * rw),
                        (int) (def.y * rw),
                        (int) rw,
                        (int) def.h);
                regionCache.put(name, tr);
            } else {
                // A zero width means the whole texture; the real size is written back into the
                // definition, so later uses of it see the pixel size.
                if (def.w == 0) {
                    def.w = tex.getWidth();
                    def.h = tex.getHeight();
                }
                tr = new TextureRegion(tex,
                        (int) def.x,
                        (int) def.y,
                        (int) def.w,
                        (int) def.h);
                regionCache.put(name, tr);
            }
        }

        return tr;
    }

    public void unloadRegion(String s) {
        String path = s;
        if (!path.contains("stuff"))
            path = "stuff/imgs/" + path;

        if (!path.endsWith(".png"))
            path = path + ".png";


        if (assets.isLoaded(path, Texture.class)) {
            assets.unload(path);
        }
        // The cache is keyed by the name as passed in, not by the normalized path.
        TextureRegion reg = regionCache.remove(s);
    }

    public Texture loadTexture(String file) {
        return loadTextureOrNull(file, true /* full load */);
    }

    /**
     * With full false the texture is only queued and null is returned; with full true
     * finishLoading blocks until every queued asset is loaded, and then the texture is fetched.
     */
    public Texture loadTextureOrNull(String file, boolean full) {
        if (!file.endsWith(".png"))
            file += ".png";
        Texture texture = null;
        if (file.contains("stuff")) {
            if (!assets.isLoaded(file, Texture.class)) {
                assets.load(file, Texture.class);
                if (full) {
                    assets.finishLoading();
                }
            }

            if (full) {
                texture = assets.get(file, Texture.class);
            }
        } else {
            if (!assets.isLoaded("stuff/imgs/" + file, Texture.class)) {
                assets.load("stuff/imgs/" + file, Texture.class);
                if (full) {
                    assets.finishLoading();
                }
            }

            if (full) {
                texture = assets.get("stuff/imgs/" + file, Texture.class);
            }
        }

        if (texture != null) {
            // Desktop gets nearest-neighbour filtering and other platforms get linear; the filter
            // is set again on every call.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            } else {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
        return texture;
    }

    public TextureRegion createRegion(Texture t, float x, float y, float w, float h) {
        return new TextureRegion(t, (int) x, (int) y, (int) w, (int) h);
    }
}
