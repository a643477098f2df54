// Stand-in for Google Play services' SnapshotMetadataChange: what is given with a commit; the description and cover
// image set on its Builder are not kept.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
	SnapshotMetadataChange () {
	}

	public static final class Builder {
		public Builder setCoverImage (Bitmap coverImage) {
			return this;
		}

		public Builder setDescription (String description) {
			return this;
		}

		public SnapshotMetadataChange build () {
			return new SnapshotMetadataChange();
		}
	}
}
