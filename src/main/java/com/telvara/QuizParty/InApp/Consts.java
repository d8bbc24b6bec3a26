package com.telvara.QuizParty.InApp;

/**
 * The values the store and the game exchange about purchases. The store sends them as numbers;
 * each number is the position of the value in its enum.
 */
public class Consts
{
	/**
	 * The state of one product as the store reports it.
	 */
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED;

		public static PurchaseState valueOf(int index)
		{
			PurchaseState[] values = PurchaseState.values();
			if (index < 0 || index >= values.length)
			{
				return CANCELED;
			}
			return values[index];
		}
	}

	/**
	 * The store's answer to one request.
	 */
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_ERROR;

		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length)
			{
				return RESULT_ERROR;
			}
			return values[index];
		}
	}
}
