/*
 * Extends AnimatedActor with three public integer fields, rank, uses and bonus, and adds no
 * behavior.
 */
package app.core.world;

public class ExtendedStats extends AnimatedActor {

	public int rank;
	public int uses;
	public int bonus;
}
