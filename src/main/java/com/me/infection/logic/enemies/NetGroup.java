/*
 * Lays out a cluster of static net cells spanning the screen's height; it builds them once in
 * generate and hands them over as slaves. moveGroup does nothing. intpar 0 gives a mesh that is
 * wide at the top and bottom and narrow in the middle. Any other value gives a jagged vertical
 * line with horizontal lines running to the right edge, plus short vertical branches. Each cell
 * passes the same bounds test, and those outside it are built but discarded.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class NetGroup extends GlobCluster {

	int step = 0;

	@Override
	public void generate(EnemyDefinition def, GameData gd, StageRunner sr) {
		LinkedList<Infection> slv = new LinkedList<Infection>();
		EnemyDefinition en = gd.getEnemy("net");

		// A throwaway instance, initialized only so its size can be read; the grid step is 1.23 ×
		// that size.
		Infection dummy = Infection.enemyInstance(en);
		dummy.initializeAttributes(en, sr, gd);
		float scale = dummy.size * 1.23f;
		// One row per step of screen height plus one: a height of 800 and a step of 100 give 9, so
		// rows run h = 0..8.
		float maxPictures = (sr.world.screenHeight / scale) + 1.0f;
		if (def.intpar == 0) {
			float rands[] = { RandomUtils.randomFloat(1.0f), RandomUtils.randomFloat(1.0f),
					RandomUtils.randomFloat(1.0f), RandomUtils.randomFloat(1.0f) };
			for (int h = 0; h < maxPictures; h++) {
				// Row width is |cos(h/rows × π) × 9| + 2: 11 at the top row, 2 at mid-height, and
				// rising again toward the bottom. The row then holds about space + 2 cells.
				float space = MathUtil.abs(MathUtil.cos((float) h / maxPictures * Math.PI) * 9) + 2;
				if (space < 2)
					space = 2;

				float x = (sr.world.screenWidth * 0.6f) - (space / 2) * scale
						+ (float) RandomUtils.randomSymmetric(scale * 1.2f);
				for (int c = 0; c < space + 2; c++) {
					Infection inf = Infection.enemyInstance(en);
					inf.masterDist = 1.0f;
					inf.x = x + c * scale + RandomUtils.randomSymmetric(scale / 5);
					// Row 0 sits at y near 0, so its cells pass the y > 0 test only when their
					// jitter comes out positive.
					inf.y = (h) * scale + RandomUtils.randomSymmetric(scale / 3);
					inf.slave = true;
					inf.shotType = true;
					inf.initializeAttributes(en, sr, gd);
					// so mantem os que ficam dentro da tela
					if ((inf.y > 0) && (inf.y < sr.world.screenHeight)
							&& (inf.x < sr.world.screenWidth * 1.03f)) {
						slv.add(inf);
					}
				}
			}
		} else {
			// xTail is a random walk, so the line drifts sideways from 52% of screen width as it
			// goes down.
			float xTail = (float) RandomUtils.randomSymmetric(scale / 2);
			float startX = sr.world.screenWidth * 0.52f;
			int marks = 0;
			LinkedList<Infection> horizontalCenterMarks = new LinkedList<Infection>();
			for (int h = 0; h < maxPictures; h++) {

				Infection inf = Infection.enemyInstance(en);
				xTail += RandomUtils.randomSymmetric(scale / 2);
				inf.x = startX + xTail;
				inf.y = (h) * scale + RandomUtils.randomSymmetric(scale * 0.1f);
				inf.slave = true;
				inf.shotType = true;
				inf.initializeAttributes(en, sr, gd);
				if ((inf.y > 0) && (inf.y < sr.world.screenHeight)
						&& (inf.x < sr.world.screenWidth * 1.03f)) {
					slv.add(inf);
				}
				marks++;
				// Once a run passes four cells, a cell may become the start of a horizontal line.
				// Taking a mark resets the count, which keeps starts at least five cells apart.
				if (marks > 4) {
					if (marks > RandomUtils.randomIntRange(0, 6)) {
						marks = 0;
						// The mark is taken whether or not the cell passed the bounds test, so an
						// off-screen cell can still anchor a line.
						horizontalCenterMarks.add(inf);
					}
				}
			}

			// horizontal primeiraslinhas assimetricas
			LinkedList<Infection> nextLines = new LinkedList<Infection>();
			marks = 0;
			for (int i = 0; i < horizontalCenterMarks.size(); i++) {
				Infection h = horizontalCenterMarks.get(i);
				// This is the number of steps to the right edge; c starts at 1 because the marked
				// cell is the line's first cell.
				float picsNecessary = (sr.world.screenWidth - h.x) / scale;
				Infection last = null;
				for (int c = 1; c < picsNecessary; c++) {
					Infection inf = Infection.enemyInstance(en);
					if (last == null) {
						last = h;
					}
					inf.x = h.x + c * scale + RandomUtils.randomSymmetric(scale * 0.1f);
					// Each y comes from the previous cell, so the line wanders vertically.
					inf.y = last.y + RandomUtils.randomSymmetric(scale * 0.6f);
					inf.slave = true;
					inf.shotType = true;
					inf.initializeAttributes(en, sr, gd);
					if ((inf.y > 0) && (inf.y < sr.world.screenHeight)
							&& (inf.x < sr.world.screenWidth * 1.03f)) {
						slv.add(inf);
					}
					marks++;
					if (marks > 4) {
						if (marks > RandomUtils.randomIntRange(0, 6)) {
							// Resetting to -1..1 instead of 0 varies the gap between branch
							// points; the count is shared by all lines.
							marks = RandomUtils.randomIntRange(-1, 1);
							nextLines.add(inf);
						}
					}
					last = inf;
				}
			}

			// branches para cima e para baixo
			int dire = -1;
			for (int i = 0; i < nextLines.size(); i++) {
				Infection branch = nextLines.get(i);
				int repeat = RandomUtils.randomIntRange(3, 4);
				for (float m = 0; m < repeat; m++) {
					Infection inf = Infection.enemyInstance(en);
					inf.x = branch.x + RandomUtils.randomSymmetric(scale * 0.6f);
					// dire flips per branch point, starting at -1, so successive branches
					// alternate between lower and higher y.
					inf.y = branch.y + (m + 1) * scale * dire + RandomUtils.randomSymmetric(scale * 0.3f);
					inf.slave = true;
					inf.shotType = true;
					inf.initializeAttributes(en, sr, gd);
					if ((inf.y > 0) && (inf.y < sr.world.screenHeight)
							&& (inf.x < sr.world.screenWidth * 1.03f)) {
						slv.add(inf);
					}
				}
				dire *= -1.0f;
			}
		}

		slaves = slv;
	}

	@Override
	public void moveGroup(StageRunner sr, float delta) {
	}

}
