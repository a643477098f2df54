/*
 * Loads Spine SkeletonData through libGDX's AssetManager. getDependencies registers the
 * TextureAtlas at parameter.skeletonPath, so the manager loads it before loadAsync runs. loadAsync
 * then parses the file as binary when its extension is skel in any letter case, and as JSON
 * otherwise, applying parameter.scale. loadSync returns what loadAsync stored.
 */
package app.core;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SkeletonLoader extends
		AsynchronousAssetLoader<SkeletonData, SkeletonLoader.SkeletonParameters> {
	public SkeletonLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Carries the parsed data from loadAsync to loadSync and is cleared at the start of each load.
	 */
	SkeletonData skeletonData;

	@Override
	public void loadAsync(AssetManager manager, String fileName,
			FileHandle file, SkeletonParameters parameter) {
		skeletonData = null;

		// Requires a non-null parameter and an atlas that is already loaded, which the dependency
		// returned by getDependencies provides.
		TextureAtlas atlas = manager.get(parameter.skeletonPath,
				TextureAtlas.class);

		String extension = file.extension().toLowerCase();
		if (extension.equals("skel")) {
			SkeletonBinary binary = new SkeletonBinary(atlas);
			binary.setScale(parameter.scale);
			skeletonData = binary.readSkeletonData(file);


		} else {
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(parameter.scale);

			skeletonData = json.readSkeletonData(file);


		}
	}

	@Override
	public SkeletonData loadSync(AssetManager manager, String fileName,
			FileHandle file, SkeletonParameters parameter) {
		return skeletonData;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(
			String fileName, FileHandle file, SkeletonParameters parameter) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		deps.add(new AssetDescriptor(parameter.skeletonPath,
				TextureAtlas.class));
		
		return deps;
	}

	static public class SkeletonParameters extends
			AssetLoaderParameters<SkeletonData> {

		public SkeletonParameters(String skeletonPath, float scale) {
			this.skeletonPath = skeletonPath;
			this.scale = scale;

		}

		public String skeletonPath;
		public float scale;

	}

}
