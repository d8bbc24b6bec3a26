package com.telvara.QuizParty;

import android.content.Context;

/**
 * Classe de base hĂ©ritĂ©e par chaque type de questions.
 *
 */
public abstract class MultiGame {
	/** Nombre total de questions */
	protected static int mNbQuestion;
	/** Question courante */
	protected static int mCurrentQuestion;
	/** points rapportĂ©s par numĂ©ro de rĂ©ponse */
	protected static int[] mPoints;
	/** Temps maximal alouĂ© */
	protected long mDuration;

	/**
	 * RĂ©initialise l'Ă©tat partagĂ© du jeu (compteurs statiques) et la durĂ©e.
	 */
	protected MultiGame() {
		// These fields are static, so constructing any subclass resets the question counters and
		// points table for every game. Only mDuration belongs to the instance.
		mNbQuestion = 1;
		// Questions are numbered from zero. With mNbQuestion at 1, hasNextQuestion() is false at
		// question 0.
		mCurrentQuestion = 0;
		// This stays null until createPointsTab() fills it, so getPointsForAnswerNo throws a
		// NullPointerException before that.
		mPoints = null;
		// The literal needs the L suffix because the value is beyond int range.
		mDuration = 10000000000L;
	}

	/**
	 * Temps maximal alouĂ©
	 * @return durĂ©e
	 */
	public long getDuration() { return mDuration; }

	/**
	 * Modifie le temps maximal alouĂ©
	 * @param duration nouvelle durĂ©e
	 */
	public void setDuration(long duration) { mDuration = duration; }

	/**
	 * Nombre de questions du jeu
	 * @return nombre de questions
	 */
	public int getNbQuestions() { return mNbQuestion; }

	/**
	 * NumĂ©ro de la question courante du jeu
	 * @return NumĂ©ro de la question courante du jeu
	 */
	public int getCurrentQuestion() { return mCurrentQuestion; }

	/**
	 * Il reste des questions ?
	 * @return S'il y aura encore une question aprĂ¨s avoir appliquĂ© la fonction.
	 */
	public boolean hasNextQuestion() { return (mCurrentQuestion+1) < mNbQuestion; }


	/**
	 * Permet d'aller Ă  la question suivante.
	 * @return le numĂ©ro de la nouvelle question
	 */
	public int nextQuestion() { return ++mCurrentQuestion; }

	/**
	 * Permet de revenir Ă  la question NÂ°1
	 */
	public void gotoFirstQuestion() { mCurrentQuestion = 0; }

	/**
	 * Permet de savoir combien de points rapporte une rĂ©ponse donnĂ©e
	 * @param noAnswer NumĂ©ro donnĂ© de la rĂ©ponse
	 * @return nombe de points pour la rĂ©ponse donnĂ©e
	 */
	public int getPointsForAnswerNo(int noAnswer) { return mPoints[noAnswer]; }

	/**
	 * RĂ©ponse correcte du jeu
	 * @return RĂ©ponse correcte du jeu
	 */
	public abstract String getCorrectAnswer();
	/**
	 * NumĂ©ro de RĂ©ponse correcte du jeu
	 * @return NumĂ©ro de RĂ©ponse correcte du jeu
	 */
	public abstract int getCorrectAnswerNo();

	public abstract String[] getWordsChoice();

	public abstract void create(Context c, int nbQuestions);
	public abstract void createPointsTab();

	/**
	 * Contient une question pour le multi-joueurs
	 *
	 */
	public class MultiQuestion {
		/**Question*/
		public String  question;
		/** RĂ©ponses proposĂ©es **/
		public String[] answers;
		/**NumĂ©ro de la rĂ©ponse correcte dans la liste answers[]*/
		public int  correctAnswer;
		/**Fichier contenant d'autres infos*/
		public String contentFilename;
	
		/**
		 * Construction de la question pour le multi-joueurs.
		 *
		 * @param question question
		 * @param answers rĂ©ponses proposĂ©es
		 * @param correctAnswerNo NumĂ©ro de la rĂ©ponse correcte dans la liste answers[]
		 * @param contentFilename Fichier contenant d'autres infos
		 */
		protected MultiQuestion(String question, String[] answers, int correctAnswerNo, String contentFilename) {
			this.question = question;
			// Only the reference is stored, so later changes to the caller's array show here.
			this.answers = answers;
			this.correctAnswer = correctAnswerNo;
			this.contentFilename = contentFilename;
		}
	}
}
