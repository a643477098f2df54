/*
 * Holds the game's content tables, each read from a JSON file under stuff/ with Gson, and the
 * libGDX AssetManager that loads sounds, music, texture atlases and skeleton data. loadAll runs
 * the loaders in a fixed order because later loaders read tables filled by earlier ones: items
 * need the language bundle, and expendables and upgrades copy names and keys from items. Lookup
 * and random-pick methods then read these maps, and use the player's profile in GameState for
 * unlock and quantity checks. The class also tracks the current music track and fades its volume,
 * throttles repeated sounds, caches spine and aseprite data, and pools Particle objects for reuse.
 */
package app.core;

import app.dialog.SpineData;
import app.core.ui.GameState;
import app.core.ui.fx.Particle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.me.infection.dao.AsepriteDefinition;
import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.EnemyDefinition;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.LanguageDefinition;
import com.me.infection.dao.LevelUpDefinition;
import com.me.infection.dao.MapEntity;
import com.me.infection.dao.ModelDefinition;
import com.me.infection.dao.StageDefinition;
import com.me.infection.dao.TextureDefinition;
import com.me.infection.dao.TutorialInstance;
import com.me.infection.dao.UpgradeDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Fields are public and mutable, so callers read and change the maps directly rather than through
 * the getters.
 */
public class GameData {
    /**
     * Cache of parsed aseprite definitions keyed by model dir, filled only by
     * loadAsepriteDefinition.
     */
    public HashMap<String, AsepriteDefinition> asepriteDefinitions = new HashMap<>();
    public HashMap<Integer, ExpendableDefinition> expendables = new HashMap<>();
    public HashMap<Integer, ItemDefinition> items = new HashMap<>();
    /**
     * Keyed by level number; getLevelUp treats the size of this map as the number of levels.
     */
    private HashMap<Integer, LevelUpDefinition> levelUps = new HashMap<>();
    public HashMap<String, EnemyDefinition> enemies = new HashMap<>();
    public HashMap<Integer, TutorialInstance> tutorials = new HashMap<>();
    public HashMap<Integer, CompanionDefinition> companions = new HashMap<>();
    public HashMap<Integer, BundleDefinition> bundles = new HashMap<>();
    public HashMap<Integer, MapEntity> maps = new HashMap<>();

    /**
     * Static, so every GameData shares it. Ids 0 and 1 hold the same language and country, but
     * loadLanguageBundle handles id 0 on its own path without passing a locale.
     */
    public static HashMap<Integer, LanguageDefinition> languages = new HashMap<>();
    static {
        languages.put(0, new LanguageDefinition(0, "en", "US", "lan_default" ));
        languages.put(1, new LanguageDefinition(1, "en", "US", "lan_english" ));
        languages.put(2, new LanguageDefinition(2, "pt", "BR", "lan_portugues" ));
        languages.put(3, new LanguageDefinition(3, "es", "ES", "lan_span" ));
        languages.put(4, new LanguageDefinition(4, "ja", "JP", "lan_jap" ));

    }
    /**
     * Time in milliseconds from System.currentTimeMillis of the last actual play of each sound
     * name, read and written by playSoundThrottled.
     */
    public HashMap<String, Long> soundLastPlayed = new HashMap<>();
    public HashMap<String, SpineData> spineCache = new HashMap<>();
    /**
     * When false, playSoundThrottled returns before loading anything, while loadSound still loads
     * the sound but does not play it.
     */
    public boolean soundEnabled = true;

    public HashMap<Integer, UpgradeDefinition> upgrades = new HashMap<>();
    /**
     * Holds the same upgrade objects as upgrades, but in the order they appear in upgrades.json.
     */
    public LinkedList<UpgradeDefinition> upgradeList = new LinkedList<>();
    /**
     * Keyed by stage number across all sections loaded by loadStages.
     */
    public HashMap<Integer, StageDefinition> stages = new HashMap<>();
    public I18NBundle bundle;

    /**
     * Every sound, music track, atlas and skeleton loaded by the methods below stays in this
     * manager until unloaded, as unloadSpine does.
     */
    public com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager();
    public LinkedList<ModelDefinition> models;
    /**
     * Not created here; it must be assigned before loadTextures, loadAsepriteDefinition or the
     * getCardSprite fallback use it.
     */
    public TextureStore textureStore;
    /**
     * Parses models.json into the models list, replacing any earlier list; getModel and
     * unloadSpine need it loaded first. Failures are printed, not rethrown.
     */
    private void loadModels() {
        try {
            InputStream is = GameUtils.loadFile("stuff/models.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            // The token supplies the generic list type Gson needs to build ModelDefinition
            // elements.
            Type t = new ModelDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<ModelDefinition> list = gson.fromJson(reader, t);
            this.models = list;

            // fill in default file names for models that don't declare them
            for(int i =0; i < models.size(); i++) {
                ModelDefinition definition = models.get(i);
                // Only type 0 models get default names; e.g. dir hero with no names set gets
                // hero.png, hero.atlas and hero.json, while names already given are kept.
                if (definition.type == 0) {
                    if (definition.tex == null) definition.tex = definition.dir + ".png";
                    if (definition.atlas == null) definition.atlas = definition.dir + ".atlas";
                    if (definition.json == null) definition.json = definition.dir + ".json";
                }

            }

            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the sound synchronously if needed, plays it at vol only when soundEnabled, and returns
     * it either way. It does not consult soundLastPlayed, so repeated calls all play.
     */
    public com.badlogic.gdx.audio.Sound loadSound(String sound, float vol) {
        if (!assetManager.isLoaded("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class)) {
            assetManager.load("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
        }

        // block until the sound has finished loading
        while(!assetManager.isLoaded("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class)) {
            // Each update advances the manager's queue one step, so other queued assets may finish
            // first; the yield gives loader threads time between checks.
            assetManager.update();
            com.badlogic.gdx.utils.async.ThreadUtils.yield();
        }

        com.badlogic.gdx.audio.Sound s = assetManager.get("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
        if (soundEnabled) s.play(vol);
        return s;
    }

    /**
     * Bundle ids double as item ids: a bundle is offered when the item with its id has offer set.
     * Each bundle needs such an item, since the lookup result is dereferenced.
     */
    public LinkedList<BundleDefinition> getOfferedBundles() {
        LinkedList<BundleDefinition> res = new LinkedList<>();
        for(BundleDefinition definition : bundles.values()) {
            ItemDefinition id = getItem(definition.id);
            if (id.offer) {
                res.add(definition);
            }
        }
        return res;
    }

    /**
     * Returns the first companion whose unlock equals the argument, or null; unlock must be
     * non-null because equals is called on it. With duplicates, HashMap order decides the match.
     */
    public CompanionDefinition getCompanionByUnlock(String unlock) {
        for(CompanionDefinition element : companions.values()) {
            if (unlock.equals(element.unlock)) return element;
        }
        return null;
    }

    /**
     * Adds bundles by id, so a later entry with a repeated id replaces the earlier one. Errors are
     * printed and loading continues.
     */
    public void loadBundles() {
        try {
            InputStream is = GameUtils.loadFile("stuff/bundles.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new BundleDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<BundleDefinition> list = gson.fromJson(reader, t);

            is.close();

            for(BundleDefinition dia : list) {
                bundles.put(dia.id, dia);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike loadBundles, any failure here is rethrown as a RuntimeException, which stops loadAll.
     */
    public void loadCompanions() {
        try {
            InputStream is = GameUtils.loadFile("stuff/companions.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new CompanionDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<CompanionDefinition> list = gson.fromJson(reader, t);

            is.close();

            for(CompanionDefinition dia : list) {
                companions.put(dia.id, dia);
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads stuff/stages<section>.json, e.g. section 2 gives stuff/stages2.json, and adds each
     * stage by its stage number, so a number repeated across sections keeps the last one loaded.
     * No try block covers the parse, so read or parse errors reach the caller.
     */
    public void loadStages(int section) {
        InputStream is = GameUtils.loadFile("stuff/stages" + section + ".json").read();

        InputStreamReader reader = new InputStreamReader(is);
        Type t = new StageDefinitionListToken(this).getType();

        Gson gson = new GsonBuilder().create();
        LinkedList<StageDefinition> list = gson.fromJson(reader, t);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (StageDefinition definition : list) {
            stages.put(definition.stage, definition);

            // waves must be numbered consecutively starting at 1
            for(int i = 1; i <= definition.waves.size(); i ++) {

                // E.g. waves listed as 1, 2, 4 pass for i 1 and 2 and throw at i 3; the stage was
                // already put into stages before this check runs.
                if (definition.waves.get(i - 1).wave != i) {
                    throw new RuntimeException("failed stage " + definition.stage);
                }
            }
        }
    }

    /**
     * Must run after loadItems: each expendable takes its name and key from the item with the same
     * id, and keeps its own values when no such item exists. Failures are rethrown.
     */
    public void loadExpendables() {
        try {
            InputStream is = GameUtils.loadFile("stuff/expendables.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new ExpendableDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<ExpendableDefinition> list = gson.fromJson(reader, t);

            is.close();
            for(int i =0 ; i < list.size(); i++) {
                ExpendableDefinition expendable = list.get(i);
                expendables.put(expendable.id, expendable);

                ItemDefinition item = items.get(expendable.id);
                if (item != null) {
                    expendable.name = item.name;
                    expendable.key = item.key;
                }
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates and loads SpineData once per action name and returns the cached instance on later
     * calls; nothing here evicts entries.
     */
    public SpineData getSpine(String action) {
        SpineData s = spineCache.get(action);
        if (s == null) {
            s = new SpineData();
            s.load(action, this);
            spineCache.put(action, s);
        }
        return s;
    }

    /**
     * Only queues the load; the sound becomes usable after later assetManager.update calls, such
     * as those in the playback methods.
     */
    public void queueSound(String sound) {
        assetManager.load("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
    }

    /**
     * When the sound is not loaded yet, the call only advances the loading queue one step;
     * otherwise it stops every playing instance of that sound.
     */
    public void stopSound(String sound) {
        if (!assetManager.isLoaded("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class)) {
            assetManager.update();
        } else {
            com.badlogic.gdx.audio.Sound s = assetManager.get("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
            s.stop();
        }
    }

    /**
     * Stops every loaded sound.
     */
    public void stopSounds() {
        for (com.badlogic.gdx.audio.Sound s : assetManager.getAll(com.badlogic.gdx.audio.Sound.class, new com.badlogic.gdx.utils.Array<com.badlogic.gdx.audio.Sound>())) {
            s.stop();
        }
    }

    /**
     * Builds the skeleton path stuff/spines/<dir>/<json> through getModel, which adds a default
     * model for an unknown name, and unloads it only if it is loaded as SkeletonData.
     */
    public void unloadSpine(String action) {
        ModelDefinition mdefinition = getModel(action);
        String assetPath = "stuff/spines/" + mdefinition.dir + "/" +  mdefinition.json;

        if (assetManager.isLoaded(assetPath, com.esotericsoftware.spine.SkeletonData.class)) {
            assetManager.unload(assetPath);
        }

    }

    /**
     * Fills textureStore.definitions by texture name, so a repeated name keeps the last entry.
     * Errors are printed, not rethrown.
     */
    public void loadTextures() {
        try {
            InputStream is = GameUtils.loadFile("stuff/textures.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new TextureDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<TextureDefinition> list = gson.fromJson(reader, t);

            is.close();
            for(int i =0 ; i < list.size(); i++) {
                TextureDefinition tex = list.get(i);
                textureStore.definitions.put(tex.name, tex);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tutorials are keyed by id; failures are rethrown, as in loadCompanions.
     */
    public void loadTutorials() {
        try {
            InputStream is = GameUtils.loadFile("stuff/tutorial.json").read();
            InputStreamReader reader = new InputStreamReader(is);
            Type t = new TutorialInstanceListToken(this).getType();
            Gson gson = new GsonBuilder().create();
            LinkedList<TutorialInstance> list = gson.fromJson(reader, t);

            is.close();
            for(TutorialInstance dia : list) {
                tutorials.put(dia.id, dia);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void loadUpgrades() {
        try {
            InputStream is = GameUtils.loadFile("stuff/upgrades.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new UpgradeDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<UpgradeDefinition> list = gson.fromJson(reader, t);

            is.close();

            for(int i =0 ; i < list.size(); i++) {
                UpgradeDefinition def = list.get(i);
                // upgrades above 100 take their name key from the matching item
                if (def.id > 100) {
                    // Needs loadItems first and an item with the same id; e.g. upgrade 105 whose
                    // item has key k gets key k_name.
                    def.key = items.get(def.id).key + "_name";
                }
                // Both collections hold the same object, so a change made through one is seen
                // through the other.
                upgrades.put(list.get(i).id, list.get(i));
                upgradeList.add(list.get(i));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        com.badlogic.gdx.Gdx.app.getType();
    }


    /**
     * The playing track and its name; playMusic compares the name to avoid restarting the same
     * track, and stopMusic sets both to null.
     */
    com.badlogic.gdx.audio.Music currentMusic = null;
    String currentMusicName = "";

    /**
     * After this, playMusic with any name starts a track, since no string equals null.
     */
    public void stopMusic() {
        if (currentMusic != null) {
            currentMusic.stop();
            currentMusic = null;
            currentMusicName = null;
        }
    }

    /**
     * Keys level-up entries by their level number; getLevelUp depends on these keys. Errors are
     * printed, not rethrown.
     */
    public void loadLevels() {
        try {
            InputStream is = GameUtils.loadFile("stuff/levels.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new LevelUpDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<LevelUpDefinition> list = gson.fromJson(reader, t);

            is.close();

            for(LevelUpDefinition level : list) {
                levelUps.put(level.level, level);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public LevelUpDefinition getLevelUp(int level) {
        // A level at or past the map size falls back to the entry keyed size minus one; e.g. with
        // levels 0 to 9, level 14 returns level 9. That is the last level only when the keys run
        // from 0 without gaps.
        if (level >= levelUps.size()) return levelUps.get( levelUps.size() - 1 );
        return levelUps.get(level);
    }

    /**
     * Needs bundle loaded, since each item's name is looked up as its key plus _name, e.g. key k
     * gives k_name.
     */
    public void loadItems() {
        try {
            InputStream is = GameUtils.loadFile("stuff/items.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new ItemDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<ItemDefinition> list = gson.fromJson(reader, t);

            is.close();
            // Clearing first lets reloadLocalized rebuild the table with new names instead of
            // keeping entries from the previous load.
            items.clear();
            for(int i =0 ; i < list.size(); i++) {
                ItemDefinition item = list.get(i);
                items.put(item.id, item);
                item.name = bundle.get(item.key + "_name");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Map entries are keyed by id; a repeated id keeps the last one, and errors are printed.
     */
    public void loadMaps() {
        try {
            InputStream is = GameUtils.loadFile("stuff/map.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new MapEntityListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<MapEntity> list = gson.fromJson(reader, t);

            is.close();

            for(MapEntity item : list) {
                maps.put(item.id, item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On iOS and Desktop nothing is preloaded and each sound loads on first play; elsewhere every
     * file under stuff/sounds is only queued and finishes through later update calls.
     */
    public void preloadSounds() {
        com.badlogic.gdx.Application.ApplicationType proto = com.badlogic.gdx.Gdx.app.getType();
        if (proto == com.badlogic.gdx.Application.ApplicationType.iOS || proto == com.badlogic.gdx.Application.ApplicationType.Desktop) return;

        for(String sound : GameUtils.listAssetFiles("stuff/sounds")) {
            assetManager.load("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
        }
    }

    public void playSound(String sound, float vol) {
        // Passes 1 as pitch and a 50 ms throttle.
        playSoundThrottled(sound, vol,1, 50.f);
    }

    /**
     * Grows to the largest number of particles alive at once; entries are never removed, only
     * marked dead and reused.
     */
    LinkedList<Particle> entityPool = new LinkedList<>();

    /**
     * Reuses the first dead particle and calls initialize to reset it; only when none is dead is a
     * new one created and added, and that new one is not passed through initialize here.
     */
    public Particle obtainEntity() {
        for(int i =0; i < entityPool.size(); i++) {
            Particle re = entityPool.get(i);
            if (!re.alive) {
                re.alive = true;
                re.initialize();
                return re;
            }
        }

        Particle re = new Particle();
        re.alive = true;
        entityPool.add(re);
        return re;
    }

    /**
     * Picks at random among yellow shop expendables whose blueprint is unlocked and of which the
     * profile holds none; returns null when there are no candidates.
     */
    public ExpendableDefinition randomShopExpendable(GameState game) {
        LinkedList<ExpendableDefinition> candidates = new LinkedList<>();
        for(ExpendableDefinition def : expendables.values()) {
            if (def.color == ExpendableDefinition.COLOR_YELLOW && def.shop) {
                if (game.profile.isBlueprintUnlocked(def.id) && game.profile.getOrCreatePowerup(def.id).qty == 0) {
                    candidates.add(def);
                }
            }
        }

        if (candidates.size() == 0) return null;
        return candidates.get(RandomUtils.randomIntRange(0, candidates.size() - 1));
    }

    /**
     * The volume updateMusicVolume moves musicVolume toward; playMusic sets it equal to
     * musicVolume.
     */
    public float targetVolume;
    /**
     * Current track volume, also applied by playMusic and by setMusicEnabled when music is turned
     * on.
     */
    public float musicVolume = 0.25f;

    /**
     * Marks every pooled particle dead in one pass, so all of them are free for obtainEntity
     * again.
     */
    public void releaseEntities() {
        for(int i =0; i < entityPool.size(); i++) {
            Particle e = entityPool.get(i);
            e.alive = false;
        }
    }

    public UpgradeDefinition getUpgrade(int id) { return upgrades.get(id); }

    public EnemyDefinition getEnemy(String id) {
        return enemies.get(id);
    }

    public TextureRegion getDiffSprite(String key) {
        return getAtlasRegion("stuff/imgs/diffs/diffs.atlas", key);
    }

    /**
     * utype is a language id from languages. Order matters: the bundle must exist before
     * loadItems, and items before loadExpendables and loadUpgrades. Stage sections 1 to 4 are
     * loaded in turn, and an exception from loadStages or a rethrowing loader stops the sequence.
     */
    public void loadAll(int utype) {
        preloadSounds();
        loadEnemies();
        loadLanguageBundle(utype);
        loadItems();
        loadExpendables();
        loadUpgrades();

        loadStages(1);
        loadStages(2);
        loadStages(3);
        loadStages(4);

        loadModels();
        loadTextures();

        loadCompanions();
        loadLevels();

        loadTutorials();
        loadBundles();
        loadMaps();
    }

    // fades the music volume towards the target volume
    public void updateMusicVolume(float delta) {
        // Each call moves the volume by delta toward targetVolume and clamps at the target; e.g.
        // from 0.25 toward 0.5 with delta 0.1 it goes 0.35, 0.45, then 0.5.
        if (currentMusic == null)return;
        if (targetVolume > musicVolume) {
            musicVolume += delta;

            if (musicVolume > targetVolume) {
                musicVolume = targetVolume;
            }

            currentMusic.setVolume(musicVolume);
        }

        if (targetVolume < musicVolume) {
            musicVolume -= delta;

            if (musicVolume < targetVolume) {
                musicVolume = targetVolume;
            }

            currentMusic.setVolume(musicVolume);
        }
    }

    /**
     * Enemies are keyed by name, not by id, and any failure is rethrown.
     */
    public void loadEnemies() {
        try {
            InputStream is = GameUtils.loadFile("stuff/enemies.json").read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new EnemyDefinitionListToken(this).getType();

            Gson gson = new GsonBuilder().create();
            LinkedList<EnemyDefinition> list = gson.fromJson(reader, t);

            is.close();

            for(EnemyDefinition enemy : list) {
                enemies.put(enemy.name, enemy);

            }

            // enemies with a parent inherit the parent's stats
            LinkedList<EnemyDefinition> defs = new LinkedList<>(enemies.values());
            // The first pass has already registered every enemy, so a parent may appear before or
            // after its children in the file.
            for(EnemyDefinition def : defs) {
                if (def.parent != null && def.parent.length() > 0) {
                    // The named parent must exist, since its fields are read directly. Values are
                    // copied as they stand at this moment, and objParent keeps a link to the
                    // parent itself.
                    EnemyDefinition parent = enemies.get(def.parent);
                    def.hp = parent.hp;
                    def.r = parent.r;
                    def.g = parent.g;
                    def.b = parent.b;
                    def.velocity = parent.velocity;
                    def.moves = parent.moves;
                    def.renderScale = parent.renderScale;
                    def.hp = parent.hp;
                    def.attack = parent.attack;
                    def.rotSpeed = parent.rotSpeed;
                    def.animation = parent.animation;
                    def.clazz = parent.clazz;
                    def.diff = parent.diff;
                    def.pills = parent.pills;
                    def.size = parent.size;
                    def.vx = parent.vx;
                    def.vy = parent.vy;
                    def.xp = parent.xp;
                    def.partType = parent.partType;
                    def.objParent = parent;

                    // Skin and model are the only inherited fields a child can set for itself;
                    // every other copied field replaces the child's own value.
                    if (def.skin == null) def.skin = parent.skin;
                    if (def.model == null) def.model = parent.model;
                }

            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Rebuilds the bundle and items for a new language; expendable names copied from items in
     * loadExpendables are not refreshed by this call.
     */
    public void reloadLocalized(int utype) {
        loadLanguageBundle(utype);
        loadItems();
    }

    /**
     * Linear search by dir, which needs models loaded. An unknown name gets a model with default
     * png, atlas and json names, appended to models so later calls return the same object.
     */
    public ModelDefinition getModel(String model) {
        for(int i =0; i < models.size(); i++) {
            if (models.get(i).dir.equals(model)) return models.get(i);
        }

        ModelDefinition def = new ModelDefinition();
        def.dir = model;
        def.tex = def.dir + ".png";
        def.atlas = def.dir + ".atlas";
        def.json = def.dir + ".json";
        models.add(def);
        return def;
    }

    /**
     * Both branches read the same base stuff/lang/messages; id 0 leaves the locale to I18NBundle's
     * default, while other ids use the language and country from languages, e.g. id 2 gives pt and
     * BR.
     */
    private void loadLanguageBundle(int lang) {
        if (lang == 0) {
            System.out.println("will load bundle default " + lang);
            bundle = I18NBundle.createBundle(GameUtils.loadFile("stuff/lang/messages") );
        } else {
            System.out.println("will load bundle " + languages.get( lang ).lang + " " + lang);
            LanguageDefinition def = languages.get(lang);
            bundle = I18NBundle.createBundle(GameUtils.loadFile("stuff/lang/messages"), new Locale(def.lang, def.country));
        }

    }

    public ItemDefinition getItem(int id2) { return items.get(id2); }

    /**
     * Tries the cards atlas first and falls back to textureStore only when that atlas has no
     * region of this name.
     */
    public TextureRegion getCardSprite(String s) {
        TextureRegion s1 =  getAtlasRegion("stuff/imgs/cards/cards.atlas", s);
        if (s1 == null) {
            s1 = textureStore.getRegion(s);
        }
        return s1;
    }

    /**
     * Only changes the current track's volume; it neither starts nor stops playback and leaves
     * targetVolume unchanged.
     */
    public void setMusicEnabled(boolean enabled) {
        if (currentMusic != null) {
            if (enabled) {
                currentMusic.setVolume(musicVolume);
            } else {
                currentMusic.setVolume(0);
            }
        }
    }

    /**
     * Asking for the track that is already current does nothing, even with different loop or
     * always flags. Otherwise the old track is stopped and the new one loaded synchronously if
     * needed.
     */
    public void playMusic(String snm, boolean loop, GameState s, boolean always) {
        if (snm.equals(  currentMusicName ) ) return;

        stopMusic();
        if (!assetManager.isLoaded("stuff/music/" + snm, com.badlogic.gdx.audio.Music.class)) {
            assetManager.load("stuff/music/" + snm, com.badlogic.gdx.audio.Music.class);
            assetManager.finishLoading();
        }
        currentMusicName = snm;

        com.badlogic.gdx.audio.Music s2 = assetManager.get("stuff/music/" + snm, com.badlogic.gdx.audio.Music.class);
        s2.setLooping(loop);



        // Setting targetVolume to musicVolume leaves updateMusicVolume nothing to fade when the
        // track starts.
        targetVolume = musicVolume;

        if (s.profile.isMusicOn()) {
            s2.setVolume(musicVolume);
            targetVolume = musicVolume;
        } else {
            s2.setVolume(0);
        }

        // With always set, the track plays even when music is off, at the volume 0 set above.
        if (always || s.profile.isMusicOn()) s2.play();
        currentMusic = s2;
    }

    public TextureRegion getIconSprite(String s) {
        return getAtlasRegion("stuff/imgs/icons/icons.atlas", s);
    }

    public void playSoundPitched(String sound, float vol, float pitch) {
        playSoundThrottled(sound, vol, pitch, 50.f);
    }

    /**
     * Returns before loading when sound is off. Otherwise it loads the sound synchronously, then
     * plays it at vol and pitch with pan 0.
     */
    public void playSoundThrottled(String sound, float vol, float pitch, float throttle) {
        if (!soundEnabled) return;

        if (!assetManager.isLoaded("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class)) {
            assetManager.load("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
        }

        // block until the sound has finished loading
        while(!assetManager.isLoaded("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class)) {
            assetManager.update();
            com.badlogic.gdx.utils.async.ThreadUtils.yield();
        }


        com.badlogic.gdx.audio.Sound s = assetManager.get("stuff/sounds/" + sound, com.badlogic.gdx.audio.Sound.class);
        // E.g. with a 50 ms throttle, a sound played at time 1000 is skipped at 1040 and plays at
        // 1051; a skipped play does not update the timestamp, so the window counts from the last
        // real play.
        Long last = soundLastPlayed.get(sound);
        long now = System.currentTimeMillis();
        // skip the sound if it was played within the last throttle milliseconds
        if (last != null && now - last <= throttle) {

        } else {
            s.play(vol, pitch, 0);
            soundLastPlayed.put(sound, now);
        }
    }

    /**
     * Returns the cached definition for the model dir when present. Otherwise it parses
     * stuff/spines/<dir>/<json>, caches it before loading its texture from meta.image in the same
     * folder, copies the model's scale and link, and calls initialize; any exception is printed
     * and yields null.
     */
    public AsepriteDefinition loadAsepriteDefinition( ModelDefinition def ) {
        AsepriteDefinition cache = asepriteDefinitions.get(def.dir);
        if (cache != null) return cache;

        try {
            String path = "stuff/spines/" + def.dir+ "/";

            InputStream is = GameUtils.loadFile(path + def.json).read();

            InputStreamReader reader = new InputStreamReader(is);
            Type t = new AsepriteDefinitionToken(this).getType();

            Gson gson = new GsonBuilder().create();
            AsepriteDefinition adef = gson.fromJson(reader, t);
            is.close();
            asepriteDefinitions.put(def.dir, adef);



            adef.t = textureStore.loadTexture(path + adef.meta.image);
            adef.scale = def.scale;
            adef.modelDefinition = def;
            adef.initialize(textureStore);
            return adef;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null; }
    }

    /**
     * Candidates are any tier up to and including tier, except filterId; a null game skips the
     * blueprint check.
     */
    public ExpendableDefinition pickRandomExpendable(int tier, int filterId, GameState game) {
        LinkedList<ExpendableDefinition> permut = new LinkedList<>();
        for(ExpendableDefinition d : expendables.values()) {
            if (game != null) {
                if(d.tier <= tier && d.id != filterId && game.profile.isBlueprintUnlocked(d.id)) {
                    permut.add(d);
                }
            } else {
                if(d.tier <= tier && d.id != filterId) {
                    permut.add(d);
                }
            }
        }


        return permut.get(RandomUtils.randomIntRange(0, permut.size() - 1));
    }

    /**
     * Both lists keep tiers from tierMin to tierMax inclusive with an unlocked blueprint; only
     * slice also drops ids in filter. E.g. if filter holds every eligible id, slice is empty and
     * the pick may return an excluded id. game must be non-null.
     */
    public ExpendableDefinition pickExpendableExcluding(int tierMin, int tierMax, LinkedList<Integer> filter, GameState game) {
        LinkedList<ExpendableDefinition> slice = new LinkedList<>();
        LinkedList<ExpendableDefinition> slice2 = new LinkedList<>();
        for(ExpendableDefinition d : expendables.values()) {

            if(d.tier >= tierMin && d.tier <= tierMax && !filter.contains(d.id) && game.profile.isBlueprintUnlocked(d.id)) {
                slice.add(d);
            }

            if(d.tier >= tierMin && d.tier <= tierMax && game.profile.isBlueprintUnlocked(d.id)) {
                slice2.add(d);
            }
        }

        // fall back to the unfiltered selection when every candidate was excluded
        if (slice.isEmpty()) {
            return slice2.get( RandomUtils.randomIntRange(0, slice2.size() - 1) );
        } else {
            return slice.get(RandomUtils.randomIntRange(0, slice.size() - 1));
        }
    }


    /**
     * Keeps tiers tierMin to tierMax inclusive, excluding one id and requiring an unlocked
     * blueprint; game must be non-null here, unlike in pickRandomExpendable.
     */
    public ExpendableDefinition pickExpendableAbove(int tierMin, int tierMax, int filter, GameState game) {
        LinkedList<ExpendableDefinition> slice = new LinkedList<>();
        for(ExpendableDefinition d : expendables.values()) {
            if(d.tier >= tierMin && d.tier <= tierMax && d.id != filter && game.profile.isBlueprintUnlocked(d.id)) {
                slice.add(d);
            }
        }

        return slice.get( RandomUtils.randomIntRange(0, slice.size() - 1) );
    }

    /**
     * Same yellow, shop and zero quantity test as randomShopExpendable, but without the blueprint
     * check, and it returns the whole list, possibly empty.
     */
    public LinkedList<ExpendableDefinition> getShopExpendables(GameState d) {
        LinkedList<ExpendableDefinition> defs = new LinkedList<>();
        for(ExpendableDefinition def : expendables.values()) {
            if (def.color == ExpendableDefinition.COLOR_YELLOW && def.shop) {
                if (d.profile.getOrCreatePowerup(def.id).qty == 0) {
                    defs.add(def);
                }
            }
        }
        return defs;
    }

    /**
     * Finds the first item whose sku matches and returns the bundle with that item's id, which is
     * null when that item is not a bundle; also null when no sku matches.
     */
    public BundleDefinition getBundleBySku(String sku) {

        for(ItemDefinition item : items.values()) {
            if (sku.equals(item.sku)) return bundles.get(item.id);
        }
        return null;
    }

    public ExpendableDefinition getExpendable(int id2) { return expendables.get(id2); }

    /**
     * Loads the atlas synchronously on first use and keeps it in assetManager; findRegion returns
     * null for a missing region, which getCardSprite relies on.
     */
    public TextureRegion getAtlasRegion(String atlasPath, String regionName) {
        // short names are expanded to stuff/imgs/<name>/<name>.atlas
        if (!atlasPath.startsWith("stuff")) atlasPath = "stuff/imgs/" + atlasPath +"/" + atlasPath + ".atlas";

        if (!assetManager.isLoaded(atlasPath, TextureAtlas.class)) {
            assetManager.load(atlasPath, TextureAtlas.class);
            assetManager.finishLoading();
        }


        TextureAtlas atlas = assetManager.get(atlasPath, TextureAtlas.class);
        TextureRegion s = atlas.findRegion(regionName);

        return s;
    }

    /**
     * Formats only when the text contains {0}, e.g. a text with {0} and arg 3 comes back with 3 in
     * its place; a text without a placeholder is returned as is and arg is ignored.
     */
    public String getLocalized(String s, Object arg) {
        String v = bundle.get(s);
        if (v.contains("{0}")){
            return bundle.format(s,arg);
        } else {
            return v;
        }
    }
 }
