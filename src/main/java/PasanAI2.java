/*
 * Plays a fighting-game character with tabular SARSA(λ) learning over state strings built by
 * FState. initialize() loads a Q table from a text file, getInformation() receives each frame and
 * tallies round scores, and processing() picks an action, rewards changes in the HP lead, updates
 * every traced pair and issues the command through CommandCenter. saveRule() writes the whole
 * table back to the same file when frames stop being active and on close(). The Q table, traces
 * and previous-step values are static, so every instance in one JVM shares them, and initialize()
 * must run before processing().
 */
import commandcenter.CommandCenter;

import gameInterface.AIInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import structs.FrameData;
import structs.GameData;
import structs.Key;

public class PasanAI2 implements AIInterface {

	private Key inputKey;
	private boolean player;
	private FrameData frameData;
	private GameData g;
	private int myScore;
	private int opponentScore;

	File file;
	PrintWriter pw;
	BufferedReader in;
	
	//用于存放Q值
	public static Map<Pair<String, Integer>, Double> stateActionValue;
	//用于存放资格迹e(s,a)
	public static Map<Pair<String, Integer>, Double> et;
	/**
	 * Scratch pair that is reassigned many times within processing().
	 */
	public static Pair<String, Integer> stateAction;
	//SARSA参数
	public static final int hiddenNo = 15;
	public static final int dimension = 15;
	/**
	 * The random branch runs only when Math.random() exceeds 0.9, so about one step in ten
	 * explores.
	 */
	public static final double epsilon = 0.9;
	public static final double gamma = 0.95;
	public static final double alpha = 0.1;
	/**
	 * Traces shrink by gamma * lambda = 0.665 after each update.
	 */
	public static final double lambda = 0.7;
	//s0对应上一步的s(t)
	public static String state0;
	public static int action0;
	public static double vs0;
	public static double score0;

	private CommandCenter cc;

	/**
	 * Set by each active frame and cleared after a write, so saveRule() writes once per stretch of
	 * inactive frames.
	 */
	public boolean save;

	//33个动作命令
	public final String[] command = { "THROW_A", "THROW_B", "STAND_A",
			"STAND_B", "CROUCH_A", "CROUCH_B", "STAND_FA", "STAND_FB",
			"CROUCH_FA", "CROUCH_FB", "STAND_D_DF_FA",
			"STAND_D_DF_FB", "STAND_D_DF_FC", "STAND_F_D_DFA",
			"STAND_F_D_DFB", "STAND_D_DB_BA", "STAND_D_DB_BB",
			"AIR_A", "AIR_B", "AIR_DA", "AIR_DB", "AIR_FA", "AIR_FB", "AIR_UA",
			"AIR_UB", "AIR_D_DF_FA", "AIR_D_DF_FB",
			"AIR_F_D_DFA", "AIR_F_D_DFB", "AIR_D_DB_BA",
			"AIR_D_DB_BB","4","6" };
	//每个动作所需的能量
	public final int[] enegy = { 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 30, 30, 300, 30, 30,
			70, 50, 0, 0, 0, 0, 0, 0, 0, 0, 40, 30, 20, 30,
			50, 50, 0, 0 };
	
	//初始化
	@Override
	public int initialize(GameData gameData, boolean playerNumber) {
		player = playerNumber;
		inputKey = new Key();
		frameData = new FrameData();
		this.g = gameData;

		myScore = 0;
		opponentScore = 0;
		cc = new CommandCenter();


		save = false;

		file = new File("data/aiData/Pasan/statevalue2.txt");
		stateActionValue = new HashMap<Pair<String, Integer>, Double>();
		et = new HashMap<Pair<String, Integer>, Double>();

		// A missing file leaves in null, and learning starts from an empty table.
		try {
			in = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			if (in != null) {
				// Each line holds "state action value" separated by single spaces, which works
				// because hash keys contain only underscores and numbers. A malformed line throws
				// an unchecked exception that the IOException catch does not handle.
				while (in.ready()) {
					String s = in.readLine();
					String ss[] = s.split(" ");
					String st = ss[0];
					int ac = Integer.parseInt(ss[1]);
					double v = Double.parseDouble(ss[2]);
					stateAction = new Pair<String, Integer>(st, ac);
					stateActionValue.put(stateAction, v);
				}
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The first learning step therefore pairs the empty state with action 0 and a previous
		// value of 0.
		state0 = "";
		action0 = 0;
		vs0 = 0.0;
		score0 = 0.0;
		
		return 0;
	}

	@Override
	public void getInformation(FrameData frameData) {
		// True only on the first frame whose remaining time is negative. Scores are taken from the
		// HP in the previous stored frame, before it is overwritten below.
		if (frameData.getRemainingTime() < 0
				&& this.frameData.getRemainingTime() >= 0) {
			System.out.println("P1:" + this.frameData.getP1().getHp());
			System.out.println("P2:" + this.frameData.getP2().getHp());
			myScore += calculateMyScore(this.frameData.getP1().getHp(),
					this.frameData.getP2().getHp(), player);
			opponentScore += calculateOpponentScore(this.frameData.getP1()
					.getHp(), this.frameData.getP2().getHp(), player);
		}
		this.frameData = frameData;
		cc.setFrameData(frameData, player);
	}
	
	//开打
	@Override
	public void processing() {
		if (!frameData.emptyFlag && frameData.getRemainingTime() > 0) {
			save = true;
			//保存状态
			FState fs = new FState(frameData,player,g);
			//查询是否有确定动作
			if (cc.getskillFlag()) {
				inputKey = cc.getSkillKey();
				return;
			}
			//用上一轮状态和动作获取序配对
			stateAction = new Pair<String, Integer>(state0, action0);
			//哈希做key
			String state = fs.hash();
			double vs = 0.0;
			//中间取值
			double max;
			double reward;
			//选择动作
			int action = -1;
			//Q值表可以认为是epsilon - soft的case，在任何时候以0.9的概率选择已有动作以0.1选择随即动作
			if (Math.random() > epsilon) {
				//随机选取一个动作
				action = (int) (Math.random() * command.length);
				// Resamples until the player's energy covers the action's cost. Several actions
				// cost 0, so the loop always ends.
				if(player){
					while(frameData.getP1().getEnergy()<enegy[action]){
						action = (int) (Math.random() * command.length);
					}
				}else{
					while(frameData.getP2().getEnergy()<enegy[action]){
						action = (int) (Math.random() * command.length);
					}
				}
				stateAction = new Pair<String, Integer>(state, action);
				// Keeps a learned value; only a new pair starts with a fresh one in [0, 0.1).
				stateActionValue.putIfAbsent(stateAction, Math.random() / 10);
				vs = stateActionValue.get(stateAction);
			} else {
				//寻求max(Q)值
				max = Double.NEGATIVE_INFINITY;
				// Only actions already in the table compete. Because the comparison is strict,
				// ties keep the lowest index.
				for (int i = 0; i < command.length; ++i) {
					//查找在现有Q列表中是否有
					stateAction = new Pair<String, Integer>(state, i);
					if (stateActionValue.containsKey(stateAction)) {
						//有的话就摘出来
						vs = stateActionValue.get(stateAction);
						//保存更新最大的
						if (max < vs) {
							max = vs;
							action = i;
						}
					}
				}
				vs = max;
				// No action of this state is known yet, so it falls back to the same
				// energy-checked random pick as the exploring branch.
				if (action == -1) { // state not found
					//随机选取一个动作
					action = (int) (Math.random() * command.length);
					if(player){
						while(frameData.getP1().getEnergy()<enegy[action]){
							action = (int) (Math.random() * command.length);
						}
					}else{
						while(frameData.getP2().getEnergy()<enegy[action]){
							action = (int) (Math.random() * command.length);
						}
					}
					stateAction = new Pair<String, Integer>(state, action);
					stateActionValue.put(stateAction, Math.random() / 10);
					vs = stateActionValue.get(stateAction);
				}
			}
			// Reward is the change in the player's HP lead since the last step. Example: a lead of
			// 20 that becomes 50 gives 30. A gap of 200 then subtracts 4, and scaling leaves
			// 0.026.
			reward = 0.0;
			if (player) {
				reward = (frameData.getP1().getHp() - frameData.getP2().getHp())
						- score0;
			} else {
				reward = (frameData.getP2().getHp() - frameData.getP1().getHp())
						- score0;
			}
			
			// A step with no change in the lead is charged -1.
			if (reward == 0.0) {
				reward = -1.0;
			}
			//双方距离越远惩罚越大
			reward -= Math.abs(frameData.getP1().getX() - frameData.getP2().getX()) / 50;
			
			//缩放奖励值
			reward /= 1000;
		
			// TD error where vs is Q of the new pair and vs0 is Q of the previous pair.
			double delta = reward + gamma * vs - vs0;
			
			//对比键值对，如果有就e(s,a)++，不然就置为1
			stateAction = new Pair<String, Integer>(state, action);
			// Accumulating traces: a pair seen again adds 1 to its remaining trace.
			if (!et.containsKey(stateAction)) {
				et.put(stateAction, 1.0);
			} else {
				et.put(stateAction, 1 + et.get(stateAction));
			}

			//单步更新Q
			for (Pair<String, Integer> sa : et.keySet()) {
				stateActionValue.put(sa, stateActionValue.get(sa) + alpha * delta
						* et.get(sa));
				et.put(sa, gamma * lambda * et.get(sa));
			}
			
			//更新全局变量
			vs0 = vs;
			state0 = state;
			action0 = action;
			if (player) {
				score0 = frameData.getP1().getHp() - frameData.getP2().getHp();
			} else {
				score0 = frameData.getP2().getHp() - frameData.getP1().getHp();
			}
			//输出本次的命令
			cc.skillCancel();
			if (action != -1) {
				cc.commandCall(command[action]);
			}
			save = true;
		} else {
			saveRule();
		}
	}

	private static Double g(double s) {
		// Logistic function, for example g(0) = 0.5.
		return 1 / (1 + Math.pow(Math.E, -s));
	}

	@Override
	public Key input() {

		return inputKey;
	}

	@Override
	public void close() {
		// Forces a write even if no active frame has run since the last save.
		save = true;
		saveRule();
	}

	/**
	 * Integer division, e.g. p1Hp 300 and p2Hp 100 as player one gives 1000 * 100 / 400 = 250.
	 */
	private int calculateMyScore(int p1Hp, int p2Hp, boolean playerNumber) {
		int score = 0;
		if (playerNumber) {
			// Both players at 0 HP would make the denominator zero, so the split is fixed at 500.
			if (p2Hp == 0 && p1Hp == 0) {
				score = 500;
			} else {
				score = (1000 * p2Hp / (p1Hp + p2Hp));
			}
		} else {
			if (p2Hp == 0 && p1Hp == 0) {
				score = 500;
			} else {
				score = (1000 * p1Hp / (p1Hp + p2Hp));
			}
		}

		return score;
	}

	/**
	 * Mirror of calculateMyScore. Integer truncation can make the two scores sum to 999: HP 1 and
	 * 2 give 333 and 666.
	 */
	private int calculateOpponentScore(int p1Hp, int p2Hp, boolean playerNumber) {
		int score = 0;
		if (playerNumber) {
			if (p2Hp == 0 && p1Hp == 0) {
				score = 500;
			} else {
				score = (1000 * p1Hp / (p1Hp + p2Hp));
			}
		} else {
			if (p2Hp == 0 && p1Hp == 0) {
				score = 500;
			} else {
				score = (1000 * p2Hp / (p1Hp + p2Hp));
			}
		}

		return score;
	}

	/**
	 * Packs keys into bits A=1, B=2, C=4, U=8, D=16, L=32 and R=64, so A with R gives 65.
	 */
	private int keyToInt(Key k) {
		int ans = 0;
		if (k.A)
			ans++;
		if (k.B)
			ans += 2;
		if (k.C)
			ans += 4;
		if (k.U)
			ans += 8;
		if (k.D)
			ans += 16;
		if (k.L)
			ans += 32;
		if (k.R)
			ans += 64;

		return ans;
	}

	/**
	 * Inverse of keyToInt: 65 yields A and R. Bits above 64 are ignored, and a negative input sets
	 * no key because its remainder is never 1.
	 */
	private Key intToKey(int in) {
		Key k = new Key();
		k.A = (in % 2 == 1) ? true : false;
		in /= 2;
		k.B = (in % 2 == 1) ? true : false;
		in /= 2;
		k.C = (in % 2 == 1) ? true : false;
		in /= 2;
		k.U = (in % 2 == 1) ? true : false;
		in /= 2;
		k.D = (in % 2 == 1) ? true : false;
		in /= 2;
		k.L = (in % 2 == 1) ? true : false;
		in /= 2;
		k.R = (in % 2 == 1) ? true : false;
		in /= 2;

		return k;
	}

	public String getCharacter() {
		return "GARNET";
	}

	/**
	 * Rewrites the whole file with one line per pair, in the format initialize() reads.
	 */
	public void saveRule() {
		if (!save)
			return;

		PrintWriter writer = null;
		try {
			writer = new PrintWriter("data/aiData/Pasan/statevalue2.txt",
					"UTF-8");

		} catch (FileNotFoundException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If the file cannot be opened, save stays true and a later call tries again.
		if (writer == null)
			return;

		for (Pair<String, Integer> pair : stateActionValue.keySet()) {
			writer.println(pair.getLeft() + " " + pair.getRight() + " "
					+ stateActionValue.get(pair));

		}

		writer.close();
		save = false;
	}
}
