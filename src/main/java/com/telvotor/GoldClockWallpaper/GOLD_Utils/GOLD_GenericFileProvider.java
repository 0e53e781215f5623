package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import androidx.core.content.FileProvider;

/**
 * Adds no members; all behaviour comes from FileProvider.
 */
public class GOLD_GenericFileProvider extends FileProvider
{
}
