/*
 * Moves one ball per frame under gravity and resolves its contacts with the window edges, the
 * paddle, a floor strip and other Ball objects passed in a vector as bricks. update reads the
 * Paddle's position and mode. The shared game object holds the attached-ball list, per-type brick
 * counts, score, lives and bonus flags that collisions change. A stuck ball only follows the
 * paddle until launch or release clears stuck.
 */
package bravonia;

import java.applet.AudioClip;
import java.util.Enumeration;
import java.util.Vector;

class Ball {
 private final int floorY=342;
 private final int radius=12;

 private int debugLevel=1;
 conkersmain game;
 int type;
 int x, y;
 float exactX,exactY;
 /**
  * Clamped to ±12 each frame. The exact floats carry position, and the truncated x and y are what
  * every collision test reads.
  */
 float velX, velY;
 float gravity=0.4F;
 float drift=0.0F;
 boolean stuck=false;
 boolean special=false;

// package variables
 int tmpType;
 int scanIndex;
 /**
  * Starts at -1, meaning ready. Each scanning update decrements it, floored at -1. After a colour
  * swap it is set to 2, which blocks further swaps for a few scans.
  */
 int cooldown;

 public Ball() { }
 public Ball(int x, int y, int type,conkersmain game) {
  this.type = type;
  this.x= x;
  this.y = y;
  this.velX = 0;
  this.velY = 0;
  exactX=x;
  exactY=y;
  this.game = game;
  cooldown=-1;
 }

 public boolean hasFlag(int flags,int chkflag) { return ((flags & chkflag)!=0); }

 public boolean logEnabled(int flag) { return hasFlag(debugLevel,flag); }
 public void log(String s) { System.out.println(s); }

 /**
  * Has no effect unless stuck. It clears velY so the ball drops from where it sits, and leaves
  * velX unchanged.
  */
 public void release() {
  if (!stuck) return;
  stuck = false;
  velY = 0;
 }
 /**
  * deltaX is an int, so the quarter truncates: a paddle move of 10 gives velX 2.
  */
 public void launch() {
  velY = -11;
  stuck=false;
  velX = game.bat.deltaX / 4;
 }
 public synchronized void update(Paddle bat, Vector bricks,AudioClip[] sounds) {
  if(stuck) {
   exactX = bat.anchorX; 
   exactY = bat.y-15;
   x=(int)exactX;
   y=(int)exactY;
   return;
  } 
  float lastX = exactX;
  float lastY = exactY;
  velY = velY + gravity;
  if(velY>=12) velY = 12;
  if(velX>=12) velX = 12;
  if(velY<=-12) velY = -12;
  if(velX<=-12) velX = -12;
  // In the floor strip the ball is pinned at floorY and rolls at 18 in the sign of velX, with zero
  // counting as positive. Reaching either edge removes it. If it was the last attached ball, it is
  // re-stuck to the paddle and a life is lost. Once lives drop below zero, it is not re-added.
  if(y>=332) {
   if(logEnabled(2))log("y>Y_BALLEXIT");
   game.setAmbient(true);
   exactY=floorY;
   velY=0;
   if(Math.abs(velX)!=velX)velX=-18; else velX=18;
   if(exactX>=585||exactX<=15) {
    game.setAmbient(false);
    if(logEnabled(2))log("ball has left screen");
    game.attachedBalls.removeElement(this); // remove ball from list
    if(game.attachedBalls.size()==0) { // is it last one ?
     velX = 0;
     velY = 0;
     stuck=true;
     exactY = bat.y-radius-3;
     // anchorX is centre so put ball right in middle
     exactX = bat.anchorX;
     // Catching puts the ball radius+3 = 15 px left of centre; the next frame centres it.
     if(bat.mode==1) exactX -= radius + 3; // if catching, put ball at left of bat
     bat.mode = -1;
     bat.paddleWidth=64;
     game.bonusState=-1;
     game.lives--;
     if(game.lives<0) {
      game.restartRequested=true;
      return;
     }
     game.attachedBalls.addElement(this);
    } else {
     if(logEnabled(2))log("Ball still on status bar");
    }
   }
   exactX +=velX;
   x=(int)exactX;
   y=(int)exactY;
   return;
  }
  if(y<0+radius+3) {
   game.playSound(sounds[7]);
   y=radius+3;
   velY = -velY;
   exactY = y;
  }
  if(x<radius+3) {
   game.playSound(sounds[7]);
   x=radius+3;
   // The sign is flipped only while the ball still moves toward the wall, so a ball already
   // heading away is not turned back.
   if(velX<=0)velX = -velX;
  }
  if(x>600-radius-3) {
   game.playSound(sounds[7]);
   x=600-radius-3;
   if(velX>=0)velX = -velX;
  }

// ---------------------------- HIT PADDLE?
  if(x +10> bat.anchorX-bat.paddleWidth/2 && x -10< bat.anchorX+bat.paddleWidth/2 && y> bat.y-radius-3&& y<bat.y+radius+3) {
   if(bat.mode==1) { // catch
    velY = 0;
    velX=0;
    stuck=true;
    exactY = bat.y-radius-3;
    game.playSound(sounds[15]);
   }  else {
    float odeltaX = bat.deltaX/4;
    velY+= Math.abs(odeltaX);
    velY = velY + (velY/15);
    velY=-velY;
    velX += (x-bat.anchorX)/10;
    velX+=odeltaX;
    exactY = bat.y-25;
    game.playSound(sounds[6]);
   }
  }

// ---------------------------- HIT ANOTHER BALL ?
  Enumeration e = bricks.elements();
  while(e.hasMoreElements()) {
   Ball brick = (Ball) e.nextElement();
   brick.cooldown--;
   if(brick.cooldown<0) brick.cooldown=-1;
   if(isNearBall(brick)) {
    if(brick.special) { // hit bonus ball
     game.bonusPending=true;
     game.score += 50;
     bricks.removeElement(brick);
     if(brick.type==7) { // conker
      brick.type=type;
      brick.special=false;
      brick.velX=0.2F;
      brick.release();
      game.attachedBalls.addElement(brick);
      game.playSound(sounds[8]);
     }
     else { // bonus
      bat.mode=brick.type;
      if(bat.mode==5) bat.paddleWidth=124;
      else if(bat.mode==3)bat.paddleWidth=54;
      else bat.paddleWidth=64;
     }
    } else { // hit another ball
     // If no bricks of the hit type remain, every attached ball re-picks its type. Otherwise, with
     // fewer than 3 bricks left, the ball takes the brick's type. With more, the two swap types
     // and the counts are adjusted.
     if(brick.type!=type && bat.mode!=6){// check for typechange
      if(cooldown<0) game.playSound(sounds[5]);
      if(game.brickCounts[brick.type]<1) { // last colour of this type
       Enumeration f = game.attachedBalls.elements(); // time for type change
       while(f.hasMoreElements()) {
        Ball conker = (Ball)f.nextElement();
        conker.type = conker.pickType(conker);
       }
      } else {
       if(bricks.size()<3) type=brick.type; // type change
       else if(brick.cooldown<0) { // or swap colours
        game.brickCounts[brick.type]--;
        game.brickCounts[type]++;
        tmpType = type;
        type=brick.type;
        brick.type=tmpType;
        brick.cooldown=2;
       }
      }
     }
     else { // brick - same colour conker
      game.playSound(sounds[3]);
      // For type 2 this is 15 points, or 30 under any paddle mode.
      int lpts=(brick.type+1)*5;
      if(bat.mode!=-1) lpts=lpts*2;
      game.score += lpts; // brick score
      bricks.removeElement(brick);
      game.brickCounts[brick.type]--;
      type = pickType(brick);
     }
    }    // position nudge and bounce
    // Rewinds to the last position and pushes the velocity away from the brick along the line
    // between their centres, by the full current speed.
    if(bat.mode!=2) { // no bounce in mode 2
     exactX=lastX;
     exactY=lastY;
     float deltaX = exactX-brick.exactX;
     float deltaY = exactY-brick.exactY;
     if(deltaX<0)deltaX=-deltaX;
     if(deltaY<0)deltaY=-deltaY;
     float angle = (float)Math.atan(deltaY/deltaX);
     float ballSpeed = (float) Math.sqrt(velX*velX+velY*velY);
     if(exactX>brick.exactX) velX +=(float)(ballSpeed*Math.cos(angle));
     else velX-=(float)(ballSpeed*Math.cos(angle));
     if(exactY>brick.exactY) velY+=(float)(ballSpeed*Math.sin(angle));
     else velY-=(float)(ballSpeed*Math.sin(angle));
    }
   }
  }
// -------------------------------------------- normal shuffle  
  if(velY==0) velY=-1;
  exactY+=velY;
  exactX+=velX;
  x=(int)exactX;
  y=(int)exactY;
 }

// -------------------------------- 
 public boolean isNearBall(Ball f) {
  return(Math.sqrt( (x-f.x)*(x-f.x) + (y-f.y)*(y-f.y) ) <30);
 }
// -------------------------------- 
 public boolean isNearPaddle(Paddle p) {
  return(Math.sqrt( (x-p.anchorX)*(x-p.anchorX) + (y-p.y)*(y-p.y) ) <30);
 }
 
 /**
  * Keeps from's type while bricks of it remain. Otherwise it returns the first index 0 to 3 with
  * bricks left, or 3 if none have any.
  */
 public int pickType(Ball from) {
  int type=from.type;
  if(game.brickCounts[from.type]<1) {
   scanIndex=0;
   while(scanIndex<4) {
    type = scanIndex;
    if(game.brickCounts[type]>0) break;
    scanIndex++;
   }
   if(logEnabled(2)) log("chose type="+type);
  }
  return(type);
 }
}
