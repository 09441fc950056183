package com.galmedex.label;

public class LabelGlideModule extends com.bumptech.glide.d.a_2
{
}
