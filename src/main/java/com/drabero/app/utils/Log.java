/*
 * Mirrors the static method shapes of android.util.Log, but every body is empty, so calls made
 * through this class print nothing; only the argument expressions, such as string concatenation,
 * are still evaluated by the caller.
 */
package com.drabero.app.utils;

public class Log
{

	public static void d(String TAG, String s)
	{
	}

	public static void d(String TAG, String s, Throwable e)
	{
	}

	public static void i(String TAG, String s)
	{
	}

	public static void i(String TAG, String s, Throwable e)
	{
	}

	public static void w(String TAG, String s)
	{
	}

	public static void w(String TAG, String s, Throwable e)
	{
	}

	public static void w(String TAG, Throwable e)
	{
	}

	public static void e(String TAG, String s)
	{
	}

	public static void e(String TAG, String s, Throwable e)
	{
	}

	public static void wtf(String TAG, String s)
	{
	}

	public static void wtf(String TAG, String s, Throwable e)
	{
	}

	public static void wtf(String TAG, Throwable e)
	{
	}

	public static void v(String TAG, String s)
	{
	}

	public static void v(String TAG, String s, Throwable e)
	{
	}

}
