package bravonia;

class Paddle {
 int anchorX;
 int y;
 int paddleWidth;
 int mode; // current mode 1=catch -1=none
 int deltaX; // horizontal movement since last move, used by ball on bounce

 public Paddle() {
  y=300;
  mode=-1;
  anchorX=268;
  paddleWidth=64;
 }

 public void moveTo(int anchorX,int y) {
  this.deltaX = anchorX - this.anchorX;
  this.y = y;
  // Mode 8 mirrors input across the 600-wide field: anchor 100 becomes 500, and deltaX uses that.
  if(mode==8) {
   deltaX = (600 - anchorX) - this.anchorX;
   this.anchorX = 600 - anchorX;
  }
  else {
   deltaX = anchorX - this.anchorX;
   this.anchorX = anchorX;
  }
 }
}
