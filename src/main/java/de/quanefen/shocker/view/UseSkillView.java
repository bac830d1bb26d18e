/*
 * Shows the skill list as rows of key, name and level, and lets the player pick a skill by its
 * letter key. Shift with a letter spends an upgrade point on that skill. The plain letter hands
 * the skill to the callback and closes the view, and Escape closes it at any time.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Game;
import de.quanefen.shocker.Skill;
import de.quanefen.shocker.Skills;
import org.lwjgl.glfw.GLFW;

public class UseSkillView extends View {

	public static interface ICallback {
		void method(Skill skill);
	}

	public ICallback callback = null;
	public String text = null;
	public Skills skills = null;

	public UseSkillView(Skills skills) {
		this.skills = skills;
	}

	@Override
	public void draw(GLDraw2DC dc) {
		float[] color = Game.baseColor;

		dc.setColor(Color.BLACK);
		dc.fillRect(0, 0, this.rect.width, this.rect.height);

		dc.setColor(color);

		dc.begin();

		int rowHeight = 16;
		int row = 0;
		// The row advances even for hidden skills, so each skill keeps a fixed line; row 2 sits at
		// y = 16 * 2 + 16 = 48.
		for (Skills.Entry entry : skills.iter()) {
			int rowY = rowHeight * row + 16;
			// Once no points are left, skills still at level 0 are hidden.
			if (skills.skillPoints > 0 || entry.level > 0) {
				dc.drawString(16, rowY, entry.key);
				dc.drawString(64, rowY, entry.skill.toString());
				dc.drawString(384, rowY, String.valueOf(entry.level));
			}
			++row;
		}

		dc.end();

		if (skills.skillPoints > 0) {
			dc.drawString(16, rect.height - 48, "Upgrade Points: " + skills.skillPoints);
			dc.drawString(16, rect.height - 32, "Hold SHIFT to upgrade");
		}

		dc.setColor(color);
		dc.drawRect(0, 0, this.rect.width, this.rect.height);
	}


	/**
	 * Returns the entry bound to the pressed letter, or null for releases, for other keys and for
	 * a letter with no skill.
	 */
	private Skills.Entry getSkill(KeyboardEvent e) {
		if (!e.down)
			return null;
		// only the letter keys
		if (!(GLFW.GLFW_KEY_A <= e.key && e.key <= GLFW.GLFW_KEY_Z))
			return null;
		for (Skills.Entry entry : skills.iter()) {
			if (e.key == entry.key)
				return entry;
		}
		return null;
	}


	@Override
	public void handleKeyboard(KeyboardEvent e) {
		if (!e.down)
			return;
		if (e.key == GLFW.GLFW_KEY_ESCAPE) {
			requestClose = true;
			return;
		}
		// Without a callback the skill keys do nothing, though Escape above still closes the view.
		if (this.callback == null)
			return;

		Skills.Entry entry = getSkill(e);
		if (entry == null)
			return;

		// Shift+key spends one point to raise the level and leaves the view open; a plain key uses
		// the skill only if its level is above 0, then closes.
		if (e.mods == GLFW.GLFW_MOD_SHIFT) {
			// Reached only when the modifiers equal Shift alone; Shift with any other modifier
			// goes to the use branch, and with no points left the press changes nothing.
			if (skills.skillPoints > 0) {
				--skills.skillPoints;
				++entry.level;
			}

		} else {
			if (entry.level > 0) {
				this.callback.method(entry.skill);
				this.requestClose = true;
			}
		}

	}


	@Override
	public void handleMouse(MouseEvent e) {
	}


	@Override
	public void tick() {
	}


}
