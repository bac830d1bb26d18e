/*
 * Dice helpers drawing from Game.rand, plus a d20 check that sorts a roll into four outcome
 * grades.
 */
package de.quanefen.shocker;

public class Roll
{
	public enum Die
	{
		d4,
		d6,
		d8,
		d10,
		d12,
		d20
	}

	public enum Result
	{
		CriticalFail,
		Fail,
		Success,
		CriticalSuccess
	}

	public static int d10()
	{
		return Game.rand.nextInt(10);
	}

	public static int d12()
	{
		return Game.rand.nextInt(12) + 1;
	}

	public static int d20()
	{
		return Game.rand.nextInt(20) + 1;
	}

	public static int d4()
	{
		return Game.rand.nextInt(4) + 1;
	}

	public static int d6()
	{
		return Game.rand.nextInt(6) + 1;
	}

	public static int d8()
	{
		return Game.rand.nextInt(8) + 1;
	}
	
	/**
	 * A natural 1 fails critically whatever the modifier. A natural 20 is critical only if the
	 * total meets the target: 20 - 5 against 18 gives 15, which is a Fail, while 15 + 3 against 18
	 * gives a Success.
	 */
	public static Result getResultD20(int roll, int modifier, int target)
	{
		if (roll == 1)
			return Result.CriticalFail;
		if ((roll + modifier) < target)
			return Result.Fail;
		if ((roll + modifier) >= target)
			if (roll == 20)
				return Result.CriticalSuccess;
			else
				return Result.Success;
		return null;
	}

	private static int rollDie(Die die)
	{
		switch (die)
		{
		case d10:
			return d10();
		case d12:
			return d12();
		case d20:
			return d20();
		case d4:
			return d4();
		case d6:
			return d6();
		case d8:
			return d8();
		}

		return 0;
	}

	/**
	 * Sums the given number of dice. roll(2, Die.d6) yields 2 to 12, and a count of zero or less
	 * yields 0.
	 */
	public static int roll(int dice, Die die)
	{
		int result = 0;
		for (int i = 0; i < dice; ++i)
		{
			result += rollDie(die);
		}

		return result;
	}
}
