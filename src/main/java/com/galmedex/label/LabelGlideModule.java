/*
 * Extends AppGlideModule without overriding anything, so Glide keeps its default settings.
 */
package com.galmedex.label;

public class LabelGlideModule extends com.bumptech.glide.module.AppGlideModule
{
}
