/*
 * Turns one frame of game data into a fixed-length vector of doubles that serves as a state key.
 * The constructor picks self and opponent by player side and looks up each side's current motion.
 * It then fills the first six slots of keys: both state ordinals, a bucketed motion gap, two
 * projectile-direction flags and an energy bucket. hash() joins all sixteen slots into a string,
 * and clone() copies only keys.
 */
import fighting.Attack;

import java.util.Deque;

import structs.CharacterData;
import structs.FrameData;
import structs.GameData;
import structs.MotionData;

/**
 * 定义状态hash函数.<p>
 * 按照题目基础参数来量化用state衡量格斗游戏的状态.<p>
 */
public class FState {

    public double[] keys;
    public int[] dist;
    public final int distSection = 9;
    private static int actionFrame;
    private static int[] prevAction = new int[3];
    
    //FrameData参数构造
    public FState(FrameData frame, Boolean playerOne, GameData g) {
    	//首先得到自己和对手的角色情况
    	CharacterData player, opponent;
    	if (playerOne) {
    		player = frame.getP1();
    		opponent = frame.getP2();
    	} else {
    		player = frame.getP2();
    		opponent = frame.getP1();
    	}
    	//然后得到他们角色的动作情况
    	MotionData oppMotion = new MotionData(), plaMotion = new MotionData();
    	if (playerOne) {
    		oppMotion = g.getPlayerTwoMotion().elementAt(opponent.getAction().ordinal());
    		plaMotion = g.getPlayerOneMotion().elementAt(player.getAction().ordinal());
        } else {
        	oppMotion = g.getPlayerOneMotion().elementAt(opponent.getAction().ordinal());
        	plaMotion = g.getPlayerTwoMotion().elementAt(player.getAction().ordinal());
        }
    	
    	//初始化状态变量
        this.dist = new int[distSection];
        // Ascending upper bounds used by distance(): a gap below dist[i] but not below any earlier
        // bound falls in bucket i.
        dist[0] = 51; dist[1] = 81; dist[2] = 91; dist[3] = 121; dist[4] = 151;
        dist[5] = 221; dist[6] = 300; dist[7] = 500; dist[8] = 800;
		this.keys = new double[16];
        
		//开始删选状态，挑出主要的（比较有意义的范围），无关紧要的直接忽略
        int tmp = 0;
        keys[tmp++] = opponent.getState().ordinal();
        keys[tmp++] = player.getState().ordinal();
        
        keys[tmp++] = distance(plaMotion, oppMotion);
               
        //攻击球数
        Deque<Attack> dqAtt = frame.getAttack();
        //若dqAtt空，则直接放入{0,0}列表
        if (!dqAtt.isEmpty()) {
        	// Every attack is popped, and non-projectiles are skipped. A projectile whose x speed
        	// matches the player's facing sets keys[3], any other projectile sets keys[4]. The
        	// flags only ever become 1, so several projectiles count the same as one.
        	while (!dqAtt.isEmpty()) {
        		Attack attack = dqAtt.pop();
        		if (!attack.checkProjectile()) {
        			continue;
        		} else {//判断球大概在直线距离的哪侧
        			if ((attack.getSpeedX() > 0 && player.isFront())
        					|| (attack.getSpeedX() < 0 && !player.isFront())) {
        				keys[tmp] = 1;
        			} else {
        				keys[tmp+1] = 1;
        			}
        		}
        		//这里意思每条攻击只做参考
        	}
        	tmp++; tmp++;
        } else {
        	keys[tmp++] = 0;
        	keys[tmp++] = 0;
        }
        
        //能量条
        if (player.getEnergy() < 30) {
        	// For example, energy 50 gives bucket 1 and energy 500 gives bucket 3.
        	keys[tmp++] = 0;
        } else if (player.getEnergy() < 80) {
        	keys[tmp++] = 1;
        } else if (player.getEnergy() < 400) {
        	keys[tmp++] = 2;
        } else {
        	keys[tmp++] = 3;
        }
     
    }
    
    //用MotionData算距离
    private int distance(MotionData playerMotion, MotionData opponentMotion) {
    	if (playerMotion != null && opponentMotion != null) {
        	// Example: a difference of 100 is not below 51, 81 or 91 but is below 121, so the
        	// bucket is 3. A difference of 800 or more returns 9, and a null motion returns -1.
        	for (int i = 0; i < distSection; ++i) {
        		if (Math.abs(playerMotion.getHit().getL() - opponentMotion.getHit().getL()) < dist[i]) {
        			return i;
        		}
        	}
        	return distSection;
    	}
    	return -1;
    }
    
    //生成哈希key
    public String hash() {
        // Slots 6 to 15 are never written and stay 0, so every key ends with ten "_0.0" parts.
        String h = "";
        for (int i = 0; i < keys.length; ++i) {
            h += "_" + keys[i];
        }
        return h;
    }
    
    //复制
    @Override
    public FState clone() {
        // The no-argument constructor leaves dist null in the copy.
        FState tmp = new FState();
        for (int i = 0; i < 16; ++i) {
            tmp.keys[i] = this.keys[i];
        }
        return tmp;
    }

	public FState() {
		keys = new double[16];
	}
}
