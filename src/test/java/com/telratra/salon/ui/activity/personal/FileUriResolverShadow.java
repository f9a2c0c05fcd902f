package com.telratra.salon.ui.activity.personal;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileNotFoundException;

/**
 * Robolectric (SDK 35) has no native decoder for a file descriptor, so ImageView.setImageURI of a
 * file: Uri (the crop result) fails. Refusing the descriptor sends ImageDecoder to its stream
 * fallback, which Robolectric decodes.
 */
@Implements(ContentResolver.class)
public class FileUriResolverShadow extends ShadowContentResolver {

    @Implementation
    protected AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException(uri.toString());
    }
}
