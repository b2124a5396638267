/*
 * Chooses whether coins come from promoted apps or in-app purchases.
 */
package com.bravaren.template;

public interface TemplateTypes
{
	public static enum CoinsMode
		{
			COINS_FOR_APPS_LIST,
			INAPP_PURCHASE
		}
}
