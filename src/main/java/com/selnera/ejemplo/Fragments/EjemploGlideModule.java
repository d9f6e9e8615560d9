package com.selnera.ejemplo.Fragments;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Módulo de Glide: su compilador genera GlideApp en este paquete (lo usa StepsFragment)
 */
@GlideModule
public final class EjemploGlideModule extends AppGlideModule {
}
