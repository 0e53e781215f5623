package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import unnamed.BaseFileProvider;

/**
 * Adds no members; all behaviour comes from BaseFileProvider.
 */
public class GOLD_GenericFileProvider extends BaseFileProvider
{
}
