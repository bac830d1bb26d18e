/*
 * Tile kinds; Solver treats only Wall as blocking.
 */
package de.quanefen.shocker.procgen;

public enum Tile {
    Wall,
    Door,
    Floor,
    Entrance,
    Exit,
    Sentinel,
    Datacore,
    LetterS,
    LetterH,
    LetterO,
    LetterC,
    LetterK,
    LetterE,
    LetterR,

}
