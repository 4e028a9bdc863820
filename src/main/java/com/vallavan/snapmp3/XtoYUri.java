package com.vallavan.snapmp3;

import androidx.core.content.FileProvider;

/**
 * Subclass exists only so the manifest can declare its own FileProvider for file URIs.
 */
public class XtoYUri extends FileProvider {

    //this class is empty class add file provider in manifest to extract uri
}
