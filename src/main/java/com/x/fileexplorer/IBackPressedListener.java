/*
 * Callback contract for the back key, reported through onBack's boolean result.
 */
package com.x.fileexplorer;

/**
 * 监听back键实现.
 *
 */
public interface IBackPressedListener
{

    public boolean onBack();

}
