/*
 * A view that can also report whether its puzzle has been solved.
 */
package de.quanefen.shocker.view;

public interface IPuzzleView extends IView
{
    public boolean isSolved();
}
